package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's database: its native engine is built for Android and cannot load on the JVM host.
 * A small in-memory store with the members the app calls. An object's first field is its primary key.
 */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final List<Object> objects = new ArrayList<>();

    /**
     * Returns one store shared by every thread with no Realm.init needed, where Realm hands out
     * reference-counted instances tied to each thread.
     */
    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public synchronized <E> RealmQuery<E> where(Class<E> type) {
        List<E> matches = new ArrayList<>();
        for (Object object : objects) {
            if (object.getClass() == type) {
                matches.add(type.cast(object));
            }
        }
        return new RealmQuery<>(matches);
    }

    public synchronized <E> E copyToRealmOrUpdate(E object) {
        // The first declared field serves as the key, and no transaction is needed, while Realm
        // uses the @PrimaryKey field and rejects writes outside a transaction.
        Object key = fieldValue(object, object.getClass().getDeclaredFields()[0].getName());
        objects.removeIf(stored -> stored.getClass() == object.getClass()
                && Objects.equals(fieldValue(stored, stored.getClass().getDeclaredFields()[0].getName()), key));
        objects.add(object);
        return object;
    }

    public synchronized void deleteAll() {
        objects.clear();
    }

    /** A query over the store: the objects of one class, filtered by field values. */
    public static class RealmQuery<E> {
        private final List<E> matches;

        RealmQuery(List<E> matches) {
            this.matches = matches;
        }

        public RealmQuery<E> equalTo(String fieldName, Object value) {
            List<E> kept = new ArrayList<>();
            for (E object : matches) {
                if (Objects.equals(fieldValue(object, fieldName), value)) {
                    kept.add(object);
                }
            }
            return new RealmQuery<>(kept);
        }

        public E findFirst() {
            return matches.isEmpty() ? null : matches.get(0);
        }
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }
}
