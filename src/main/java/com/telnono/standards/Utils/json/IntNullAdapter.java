package com.telnono.standards.Utils.json;

import java.math.BigDecimal;

/**
 * Integer version of NumberNullAdapter; intValue drops the fraction, so "3.9" reads as 3.
 */
public class IntNullAdapter extends NumberNullAdapter<Integer> {
    @Override
    protected Integer convert(BigDecimal value) {
        return value.intValue();
    }
}
