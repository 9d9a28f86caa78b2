/*
 * Keeps a string of HTML markup as its own type; equality, hashing and the text form all go
 * straight to the wrapped string, unparsed.
 */
package com.daltevex.data.type;

import java.io.Serializable;

/**
 * Text that holds HTML markup, e.g. <code>&lt;b&gt;bold&lt;/b&gt;</code>.
 */
public class HtmlString implements Serializable {
    private final String html;

    public HtmlString(String html) {
        this.html = html;
    }

    public boolean equals(Object o) {
        return o instanceof HtmlString && html.equals(((HtmlString) o).html);
    }

    public int hashCode() {
        return html.hashCode();
    }

    public String toString() {
        return html;
    }
}
