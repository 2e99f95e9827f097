package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Stand-in for Realm's query over the in-memory store of {@link Realm}. */
public class RealmQuery<E> {
    private final List<E> matches;

    RealmQuery(List<E> matches) {
        this.matches = matches;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E object : matches) {
            if (Objects.equals(Realm.fieldValue(object, fieldName), value)) {
                kept.add(object);
            }
        }
        return new RealmQuery<>(kept);
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }
}
