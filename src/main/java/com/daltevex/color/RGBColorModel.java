package com.daltevex.color;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * A color given by its red, green and blue parts, each from 0 to 255.
 */
public class RGBColorModel {

    private final Color color;

    /**
     * @param rgb the parts separated by commas, e.g. "255,128,0".
     */
    public RGBColorModel(String rgb) {
        StringTokenizer tokenizer = new StringTokenizer(rgb, ",");
        int red = Integer.parseInt(tokenizer.nextToken().trim());
        int green = Integer.parseInt(tokenizer.nextToken().trim());
        int blue = Integer.parseInt(tokenizer.nextToken().trim());
        color = new Color(red, green, blue);
    }

    public Color getColor() {
        return color;
    }
}
