/*
 * Filter for "svg" files; the boolean constructor sets directory acceptance, and equals holds for
 * any non-null object of the same class.
 */
package com.daltevex.util.file.filter;

public class SvgFileFilter extends AbstractFileFilter {

    public SvgFileFilter() {
    }

    public SvgFileFilter(boolean acceptDirectories) {
        super(acceptDirectories);
    }

    public String getDefaultExtension() {
        return "svg";
    }

    public String getName() {
        return "Scalable Vector Graphics";
    }

    public boolean equals(Object obj) {
        return obj != null && getClass().equals(obj.getClass());
    }
}
