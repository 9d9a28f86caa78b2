/*
 * Filter for "rtf" files; the boolean constructor sets directory acceptance, and equals holds for
 * any non-null object of the same class.
 */
package com.daltevex.util.file.filter;

public class RtfFileFilter extends AbstractFileFilter {

    public RtfFileFilter() {
    }

    public RtfFileFilter(boolean acceptDirectories) {
        super(acceptDirectories);
    }

    public String getDefaultExtension() {
        return "rtf";
    }

    public String getName() {
        return "Rich Text Format";
    }

    public boolean equals(Object obj) {
        return obj != null && getClass().equals(obj.getClass());
    }
}
