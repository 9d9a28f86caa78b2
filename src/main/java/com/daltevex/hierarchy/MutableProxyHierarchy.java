/*
 * Extends the condition-filtered proxy with write operations. Each one is passed straight to the
 * wrapped mutable hierarchy, so the condition does not limit what can be added, moved or removed.
 */
package com.daltevex.hierarchy;

import java.util.List;

/**
 * Proxies for mutable hierarchies. The hierarchy is filtered by a condition and listens to
 * modifications.
 *
 * @param <T>   type of node
 */
public class MutableProxyHierarchy<T> extends ProxyHierarchy<T> implements MutableHierarchy<T> {
    /**
     * The same object that the superclass receives, kept with its mutable type so the write
     * methods can call it.
     */
    final MutableHierarchy<T> mutable;

    public MutableProxyHierarchy(MutableHierarchy<T> mutableHierarchy, Condition<T> condition) {
        super(mutableHierarchy, condition);
        this.mutable = mutableHierarchy;
    }

    /**
     * Returns whatever the wrapped hierarchy returns for the added child.
     */
    public T addChild(T parent, T child) {
        return mutable.addChild(parent, child);
    }

    public void removeChild(T parent, T child) {
        mutable.removeChild(parent, child);    }

    public void insertChild(T parent, int index, T child) {
        mutable.insertChild(parent, index, child);    }

    public void moveChild(T oldParent, T newParent, int newIndex, T child) {
        mutable.moveChild(oldParent, newParent, newIndex, child);    }

    public void setChildren(T parent, List<T> children) {
        mutable.setChildren(parent, children);    }

    public void addChildren(T parent, List<T> children) {
        mutable.addChildren(parent, children);    }

    public void removeChildren(List<T> nodes) {
        mutable.removeChildren(nodes);    }

    public void removeAll() {
        mutable.removeAll();    }
}
