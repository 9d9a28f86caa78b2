package com.daltevex.data.type;

import java.awt.Color;

/**
 * Color written as text: its red, green and blue components (0-255) separated by commas,
 * e.g. <code>255,128,0</code>.
 */
public class StringColor extends Color {

    public StringColor(String rgb) {
        this(rgb.split(","));
    }

    private StringColor(String[] rgb) {
        super(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
    }

    public String toString() {
        return getRed() + "," + getGreen() + "," + getBlue();
    }
}
