package com.telnono.standards.Utils.json;

import java.math.BigDecimal;

/**
 * Float version of NumberNullAdapter; floatValue rounds the exact decimal to the nearest float.
 */
public class FloatNullAdapter extends NumberNullAdapter<Float> {
    @Override
    protected Float convert(BigDecimal value) {
        return value.floatValue();
    }
}
