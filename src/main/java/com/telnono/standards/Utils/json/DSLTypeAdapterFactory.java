/*
 * Registers replacement Gson adapters for float, int and long values, whether boxed or primitive,
 * by matching the requested raw type. Any other type gets null from create, which tells Gson to
 * use its own adapter for that type.
 */
package com.telnono.standards.Utils.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class DSLTypeAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (rawType == Float.class  || rawType == float.class) {
            return (TypeAdapter<T>) new FloatNullAdapter();
        }else if (rawType == Integer.class  || rawType == int.class) {
            return (TypeAdapter<T>) new IntNullAdapter();
        }else if (rawType == Long.class  || rawType == long.class) {
            return (TypeAdapter<T>) new LongNullAdapter();
        }

        // Returning null is the Gson factory rule for "not handled here". Strings, objects and
        // doubles therefore keep Gson's default adapters.
        return null;
    }

}
