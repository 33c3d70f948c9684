/*
 * Gson adapter for numeric fields that accepts JSON null, quoted numbers and non-numeric text.
 * read parses the token's text as a BigDecimal, and each subclass narrows it to its own type
 * through convert.
 */
package com.telnono.standards.Utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 数字容错：数字或数字字符串读作其值，null、空串或非数字读作 0
 */
abstract class NumberNullAdapter<T extends Number> extends TypeAdapter<T> {

    protected abstract T convert(BigDecimal value);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // Writes the value unchanged; a null value is written as JSON null.
        out.value(value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed before returning, or the reader stays on it.
            in.nextNull();
            return convert(BigDecimal.ZERO);
        }
        try {
            // nextString accepts both number and string tokens, and trim lets " 12 " parse as 12.
            // Blank text throws NumberFormatException and reads as 0.
            return convert(new BigDecimal(in.nextString().trim()));
        } catch (NumberFormatException e) {
            return convert(BigDecimal.ZERO);
        }
    }
}
