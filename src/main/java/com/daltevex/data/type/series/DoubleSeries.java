/*
 * Parses comma-separated text into an array of doubles and writes it back with commas; equality
 * and hashing follow the array's contents.
 */
package com.daltevex.data.type.series;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Series of doubles, written as text with the values separated by commas, e.g. <code>1.5,2,NaN,4</code>.
 */
public class DoubleSeries implements Serializable {
    private final double[] values;

    public DoubleSeries(String source) {
        // StringTokenizer skips empty tokens, so "1,,2" gives two values and an empty string gives
        // an empty series.
        final StringTokenizer tokenizer = new StringTokenizer(source, ",");
        values = new double[tokenizer.countTokens()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Double.parseDouble(tokenizer.nextToken().trim());
        }
    }

    public double[] getValues() {
        // The stored array itself is returned, so changing it changes this series' equality and
        // hash.
        return values;
    }

    public boolean equals(Object o) {
        return o instanceof DoubleSeries && Arrays.equals(values, ((DoubleSeries) o).values);
    }

    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
