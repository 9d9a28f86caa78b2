package com.daltevex.hierarchy;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the subtree of a node in postorder (depth first): each node comes after its children.
 *
 * @param <T>   type of node
 */
public class PostorderEnumeration<T> implements Iterator<T> {
    private final Hierarchy<T> hierarchy;
    private final T root;
    private final Iterator<T> children;
    private Iterator<T> subtree = Collections.<T>emptyList().iterator();
    private boolean done;

    public PostorderEnumeration(Hierarchy<T> hierarchy, T node) {
        this.hierarchy = hierarchy;
        this.root = node;
        this.children = hierarchy.getChildren(node).iterator();
    }

    public boolean hasNext() {
        return !done;
    }

    public T next() {
        if (subtree.hasNext()) {
            return subtree.next();
        } else if (children.hasNext()) {
            subtree = new PostorderEnumeration<T>(hierarchy, children.next());
            return subtree.next();
        } else if (!done) {
            done = true;
            return root;
        }
        throw new NoSuchElementException();
    }
}
