package com.telnono.standards.Utils.json;

import java.math.BigDecimal;

/**
 * Long version of NumberNullAdapter; longValue drops the fraction, so "12.7" reads as 12.
 */
public class LongNullAdapter extends NumberNullAdapter<Long> {
    @Override
    protected Long convert(BigDecimal value) {
        return value.longValue();
    }
}
