// Stands in for MPAndroidChart's ValueFormatter: turns an axis value or an entry's value into its text.
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;

public abstract class ValueFormatter {

    /** By default the value with at most two decimals and no trailing zeros: 2000, 79.5. */
    public String getFormattedValue(float value) {
        return BigDecimal.valueOf(Math.round(value * 100d) / 100d).stripTrailingZeros().toPlainString();
    }
}
