package com.daltevex.hierarchy;

import java.util.List;

/**
 * Hierarchy whose nodes can be added, inserted, moved and removed.
 *
 * @param <T>   type of node
 */
public interface MutableHierarchy<T> extends Hierarchy<T> {

    T addChild(T parent, T child);

    void insertChild(T parent, int index, T child);

    void removeChild(T parent, T child);

    /**
     * Takes both parents, so one call changes the child's parent and its position.
     */
    void moveChild(T oldParent, T newParent, int newIndex, T child);

    void setChildren(T parent, List<T> children);

    void addChildren(T parent, List<T> children);

    void removeChildren(List<T> children);

    void removeAll();
}
