package com.daltevex.hierarchy;

/**
 * Condition that nodes of a hierarchy are filtered with.
 *
 * @param <T>   type of node
 */
public interface Condition<T> {

    /**
     * Returns true if the node is accepted.
     *
     * @param node node to test
     * @return true if the node is accepted
     */
    boolean accept(T node);
}
