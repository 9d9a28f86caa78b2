package com.daltevex.data.source;

import java.io.ObjectInputFilter;

/**
 * The classes that the serialized model of a TreeMap, InfoScope or PCoord file may hold: the
 * library's own models and values, Swing's <code>DefaultTableModel</code> and the JDK values of
 * table cells. Every other class is refused.
 */
final class SerializedModelFilter {

    /**
     * Patterns are tried in order and the first match decides. "com.daltevex.**" covers
     * subpackages. The final "!*" refuses the rest, so Number subclasses not listed, such as
     * BigDecimal, are refused.
     */
    static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter("com.daltevex.**;"
            + "javax.swing.table.DefaultTableModel;javax.swing.table.AbstractTableModel;javax.swing.event.EventListenerList;"
            + "javax.swing.ImageIcon;java.awt.Color;java.util.Vector;java.util.Date;java.lang.Object;java.lang.String;"
            + "java.lang.StringBuffer;java.lang.Boolean;java.lang.Character;java.lang.Number;java.lang.Byte;java.lang.Short;"
            + "java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;!*");

    /**
     * Holds only FILTER and is never instantiated.
     */
    private SerializedModelFilter() {
    }
}
