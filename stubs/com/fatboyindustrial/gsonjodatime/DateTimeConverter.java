/*
 * Prints a DateTime as ISO 8601 text and parses it back with its own offset; empty text yields
 * null.
 */
package com.fatboyindustrial.gsonjodatime;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

/** Stand-in for gson-jodatime's converter (not served here): Joda DateTime to and from ISO 8601 text. */
public class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    @Override
    public JsonElement serialize(DateTime src, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
    }

    @Override
    public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        String text = json.getAsString();
        return text.isEmpty() ? null : ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text);
    }
}
