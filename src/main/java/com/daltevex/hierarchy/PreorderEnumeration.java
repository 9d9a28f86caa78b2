/*
 * Walks a subtree depth first, yielding each node before its children, with a stack of child
 * iterators instead of recursion.
 */
package com.daltevex.hierarchy;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the subtree of a node in preorder: each node comes before its children.
 *
 * @param <T>   type of node
 */
public class PreorderEnumeration<T> implements Iterator<T> {
    private final Hierarchy<T> hierarchy;
    /**
     * Each entry iterates over the remaining siblings at one depth; only iterators with a next
     * node are pushed, so an empty stack means the walk is over.
     */
    private final Deque<Iterator<T>> stack = new ArrayDeque<Iterator<T>>();

    public PreorderEnumeration(Hierarchy<T> hierarchy, T node) {
        this.hierarchy = hierarchy;
        stack.push(Collections.singletonList(node).iterator());
    }

    public boolean hasNext() {
        return !stack.isEmpty();
    }

    public T next() {
        if (stack.isEmpty()) {
            throw new NoSuchElementException();
        }
        final Iterator<T> siblings = stack.peek();
        final T node = siblings.next();
        if (!siblings.hasNext()) {
            // Popping before pushing the children leaves the parent's remaining siblings under
            // them, to resume after the subtree: R with children A and B, where A has child C,
            // gives R, A, C, B.
            stack.pop();
        }
        final Iterator<T> children = hierarchy.getChildren(node).iterator();
        if (children.hasNext()) {
            stack.push(children);
        }
        return node;
    }
}
