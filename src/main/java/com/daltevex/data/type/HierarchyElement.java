package com.daltevex.data.type;

import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Path of a node in a hierarchy, written as text with its names separated by slashes,
 * from the top down, e.g. <code>Europe/France/Paris</code>.
 */
public class HierarchyElement implements Serializable {
    private final String[] path;

    public HierarchyElement(String source) {
        final StringTokenizer tokenizer = new StringTokenizer(source, "/");
        path = new String[tokenizer.countTokens()];
        for (int i = 0; i < path.length; i++) {
            path[i] = tokenizer.nextToken().trim();
        }
    }

    public String[] getPath() {
        return path;
    }

    public boolean equals(Object o) {
        return o instanceof HierarchyElement && Arrays.equals(path, ((HierarchyElement) o).path);
    }

    public int hashCode() {
        return Arrays.hashCode(path);
    }

    public String toString() {
        return String.join("/", path);
    }
}
