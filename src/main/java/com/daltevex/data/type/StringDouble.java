package com.daltevex.data.type;

import java.io.Serializable;

/**
 * Label with a number, written as text <code>label,number</code>, e.g. <code>Paris,2.1</code>;
 * the number follows the last comma, so the label may hold commas.
 */
public class StringDouble implements Serializable {
    private final String string;
    private final double value;

    public StringDouble(String source) {
        final int index = source.lastIndexOf(',');
        if (index < 0) {
            throw new IllegalArgumentException("Expected label,number: " + source);
        }
        this.string = source.substring(0, index).trim();
        this.value = Double.parseDouble(source.substring(index + 1).trim());
    }

    public String getString() {
        return string;
    }

    public double getDouble() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof StringDouble && string.equals(((StringDouble) o).string)
                && Double.compare(value, ((StringDouble) o).value) == 0;
    }

    public int hashCode() {
        return string.hashCode() * 31 + Double.hashCode(value);
    }

    public String toString() {
        return string + "," + value;
    }
}
