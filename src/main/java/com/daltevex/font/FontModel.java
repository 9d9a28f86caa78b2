package com.daltevex.font;

import java.awt.Font;

/**
 * A font that can be written as a string.
 */
public interface FontModel {

    /**
     * The AWT font that this model describes.
     */
    Font getFont();
}
