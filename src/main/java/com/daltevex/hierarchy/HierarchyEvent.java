package com.daltevex.hierarchy;

import java.util.EventObject;

/**
 * Event that tells hierarchy listeners that a node was inserted, changed or removed,
 * or that the structure of the whole hierarchy changed.
 *
 * @param <T>   type of node
 */
public class HierarchyEvent<T> extends EventObject {

    /**
     * Kind of modification.
     */
    public enum Type {
        Inserted, Changed, Removed, StructureChanged
    }

    private final Type type;
    private final T child;
    private final T parent;
    private final int index;
    private final boolean adjusting;

    /**
     * Creates a hierarchy event.
     *
     * @param source    hierarchy that was modified
     * @param type      kind of modification
     * @param child     node that was inserted, changed or removed
     * @param parent    parent of the child
     * @param index     index of the child in the parent
     * @param adjusting true if more events of the same modification follow
     */
    public HierarchyEvent(Object source, Type type, T child, T parent, int index, boolean adjusting) {
        super(source);
        this.type = type;
        this.child = child;
        this.parent = parent;
        this.index = index;
        this.adjusting = adjusting;
    }

    public Type getType() {
        return type;
    }

    public T getChild() {
        return child;
    }

    public T getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    public String toString() {
        return getClass().getName() + "[type=" + type + ",parent=" + parent + ",child=" + child
                + ",index=" + index + ",adjusting=" + adjusting + "]";
    }
}
