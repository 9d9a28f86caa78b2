/*
 * Represents a font as a `java.awt.Font` and converts it to and from a comma-separated text form
 * of name, style and point size. The string constructor parses what `toString` writes. A string
 * such as "Serif,java.awt.Font.BOLD,12" gives a bold 12-point Serif font, and that font prints
 * back as the same string.
 */
package com.daltevex.font;

import java.awt.Font;
import java.util.StringTokenizer;

public class SimpleFontModel implements FontModel {

    /**
     * Set once in either constructor; `getFont` returns this same instance.
     */
    private final Font font;

    public SimpleFontModel(Font font) {
        this.font = font;
    }

    /**
     * Constructs an instance of this class from the string representation.
     * This is the inverse operation to #toString().
     *
     * @param string font model string
     */
    public SimpleFontModel(String string) {
        // The tokenizer splits at every comma, so the name is only the text before the first
        // comma. If fewer than three tokens are present, `nextToken` throws
        // `NoSuchElementException`.
        final StringTokenizer st = new StringTokenizer(string, ",");
        final String name = st.nextToken().trim();
        final String styleName = st.nextToken().trim();
        int style;
        // Both the fully qualified and the short constant spellings are accepted, but only these
        // exact four combinations; "Font.ITALIC|Font.BOLD" is not one of them.
        if (styleName.equals("java.awt.Font.PLAIN") || styleName.equals("Font.PLAIN")) {
            style = Font.PLAIN;
        } else if (styleName.equals("java.awt.Font.BOLD") || styleName.equals("Font.BOLD")) {
            style = Font.BOLD;
        } else if (styleName.equals("java.awt.Font.ITALIC") || styleName.equals("Font.ITALIC")) {
            style = Font.ITALIC;
        } else if (styleName.equals("java.awt.Font.BOLD|java.awt.Font.ITALIC") || styleName.equals("Font.BOLD|Font.ITALIC")) {
            style = Font.BOLD | Font.ITALIC;
        } else {
            // Any unrecognised style text falls back to plain instead of failing.
            style = Font.PLAIN;
        }

        // The size token is parsed as a decimal integer; text such as "12.5" or "abc" throws
        // `NumberFormatException`.
        final int size = new Integer(st.nextToken().trim());
        this.font = new Font(name, style, size);
    }

    public Font getFont() {
        return font;
    }

    /**
     * Always writes the fully qualified style spelling, which the string constructor accepts, so
     * the output parses back to the same name, style and size.
     */
    public String toString() {
        String styleName;
        // Styles are compared as whole values: BOLD is 1, ITALIC is 2, and BOLD|ITALIC is 3. Any
        // other value is written as plain.
        if (font.getStyle() == Font.BOLD) {
            styleName = "java.awt.Font.BOLD";
        } else if (font.getStyle() == Font.ITALIC) {
            styleName = "java.awt.Font.ITALIC";
        } else if (font.getStyle() == (Font.BOLD | Font.ITALIC)) {
            styleName = "java.awt.Font.BOLD|java.awt.Font.ITALIC";
        } else {
            styleName = "java.awt.Font.PLAIN";
        }
        return font.getName()+","+styleName+","+font.getSize();
    }
}
