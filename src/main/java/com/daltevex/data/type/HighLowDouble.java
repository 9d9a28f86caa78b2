/*
 * Holds a value with its high and low as three doubles read from comma-separated text, compared
 * and hashed by their exact double values.
 */
package com.daltevex.data.type;

import java.io.Serializable;

/**
 * Value with a high and a low, written as text <code>value,high,low</code>, e.g. <code>10.5,12,9.25</code>.
 */
public class HighLowDouble implements Serializable {
    private final double value;
    private final double high;
    private final double low;

    public HighLowDouble(String source) {
        final String[] parts = source.split(",");
        // String.split drops trailing empty parts, so "1,2," has two parts and is rejected here,
        // as is "1,2,3,4" with four.
        if (parts.length != 3) {
            throw new IllegalArgumentException("Expected value,high,low: " + source);
        }
        this.value = Double.parseDouble(parts[0].trim());
        this.high = Double.parseDouble(parts[1].trim());
        this.low = Double.parseDouble(parts[2].trim());
    }

    public double getValue() {
        return value;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public boolean equals(Object o) {
        if (!(o instanceof HighLowDouble)) {
            return false;
        }
        final HighLowDouble other = (HighLowDouble) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // Double.hashCode calls below.
        return Double.compare(value, other.value) == 0 && Double.compare(high, other.high) == 0
                && Double.compare(low, other.low) == 0;
    }

    public int hashCode() {
        return Double.hashCode(value) * 31 * 31 + Double.hashCode(high) * 31 + Double.hashCode(low);
    }

    public String toString() {
        return value + "," + high + "," + low;
    }
}
