package com.daltevex.hierarchy;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Iterates over the subtree of a node in breadth first order: level by level.
 *
 * @param <T>   type of node
 */
public class BreadthFirstIterator<T> implements Iterator<T> {
    private final Hierarchy<T> hierarchy;
    private final LinkedList<T> queue = new LinkedList<T>();

    public BreadthFirstIterator(Hierarchy<T> hierarchy, T node) {
        this.hierarchy = hierarchy;
        queue.add(node);
    }

    public boolean hasNext() {
        return !queue.isEmpty();
    }

    public T next() {
        final T node = queue.removeFirst();
        for (T child : hierarchy.getChildren(node)) {
            queue.add(child);
        }
        return node;
    }
}
