/*
 * Presents a filtered view of a wrapped hierarchy in which a node is visible only if the condition
 * holds for it or for any node that the wrapped hierarchy's preorderEnumeration yields from it.
 * Each accept result is stored in acceptCache, and every child query rebuilds the visible list
 * from the wrapped children through accept. The listener registered in the constructor turns
 * wrapped-hierarchy events into events of this view, clearing the cache before it notifies. After
 * dispose the fields are null, so no other method may be called.
 */
package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hierarchy proxy that filters children.
 *
 */
public class ProxyHierarchy<T> extends AbstractHierarchy<T> {

    protected Hierarchy<T> hierarchy;

    protected Condition<T> condition;

    /**
     * Memoized accept results keyed by node; every read and write holds its monitor, and it is
     * emptied whenever the wrapped hierarchy reports a change that may alter visibility.
     */
    protected Map<T, Boolean> acceptCache;

    /**
     * Forwards only events whose child is visible here; a removal is reported as a full structure
     * change rather than a removal, which also empties the cache.
     */
    final HierarchyListener<T> listener = new HierarchyListener<T>() {
        public void hierarchyNodeInserted(HierarchyEvent<T> hierarchyEvent) {
            if (accept(hierarchyEvent.getChild())) {
                nodeInserted(hierarchyEvent);
            }
        }

        public void hierarchyNodeChanged(HierarchyEvent<T> hierarchyEvent) {
            if (accept(hierarchyEvent.getChild())) {
                nodeChanged(hierarchyEvent);
            }
        }

        public void hierarchyNodeRemoved(HierarchyEvent<T> hierarchyEvent) {
            if (accept(hierarchyEvent.getChild())) {
                structureChanged();
            }
        }

        public void hierarchyStructureChanged(HierarchyEvent<T> hierarchyEvent) {
            structureChanged();
        }
    };

    /**
     * Empties the cache first so that listeners reacting to the notification recompute visibility
     * against the current wrapped tree.
     */
    protected void structureChanged() {
        synchronized (acceptCache) {
            acceptCache.clear();
        }
        notifyHierarchyStructureChanged();
    }

    protected void nodeChanged(final HierarchyEvent<T> hierarchyEvent) {
        if (condition.accept(hierarchyEvent.getChild())) {
            synchronized (acceptCache) {
                acceptCache.clear();
            }
            // The index is taken from the filtered child list, so it counts only visible siblings.
            notifyHierarchyNodeChanged(hierarchyEvent.getChild(),
                    hierarchyEvent.getParent(),
                    getIndexOfChild(hierarchyEvent.getParent(), hierarchyEvent.getChild()),
                    hierarchyEvent.isAdjusting());
        }
    }

    protected void nodeInserted(HierarchyEvent<T> hierarchyEvent) {
        // A new node can change the cached result of every ancestor, because acceptance depends on
        // descendants, so the whole cache is cleared and not just the child's entry.
        synchronized (acceptCache) {
            acceptCache.clear();
        }
        if (condition.accept(hierarchyEvent.getChild())) {
            notifyHierarchyNodeInserted(hierarchyEvent.getChild(),
                    hierarchyEvent.getParent(),
                    getIndexOfChild(hierarchyEvent.getParent(), hierarchyEvent.getChild()),
                    hierarchyEvent.isAdjusting());
        }
    }

    public ProxyHierarchy(final Hierarchy<T> hierarchy, final Condition<T> condition) {
        this.hierarchy = hierarchy;
        this.condition = condition;

        this.acceptCache = new HashMap<T, Boolean>();

        hierarchy.addHierarchyListener(listener);
    }

    public T getRoot() {
        return hierarchy.getRoot();
    }

    public T getParent(final T t) {
        // The root has no parent in this view, even if the wrapped hierarchy gives it one.
        if (!t.equals(getRoot())) {
            return hierarchy.getParent(t);
        }
        return null;
    }

    public boolean hasChild(final T t) {
        return !getChildList(t).isEmpty();
    }

    public Iterable<T> getChildren(final T t) {
        return getChildList(t);
    }

    public List<T> getChildList(final T t) {
        assert t != null;
        // Returns a new list on each call; for example, wrapped children [a, b, c] where only b or
        // a node below b satisfies the condition give [b].
        final List<T> children = new ArrayList<T>();
        final List<T> temp = hierarchy.getChildList(t);
        assert temp != null : "No children " + hierarchy.getClass();
        synchronized (acceptCache) {
            for (T child : temp) {
                if (accept(child)) {
                    children.add(child);
                }
            }
            return children;
        }
    }


    public T getChild(final T t, final int i) {
        assert t != null;
        synchronized (acceptCache) {
            final List<T> children = getChildList(t);
            assert i >= 0 && i < children.size() : "No child " + hierarchy.getClass() + ", " + t + ", " + i;
            // With assertions disabled, an index outside the visible children yields null instead
            // of an exception.
            if (i >= 0 && i < children.size()) {
                return children.get(i);
            }
        }
        return null;
    }

    public int getChildCount(final T t) {
        synchronized (acceptCache) {
            return getChildList(t).size();
        }
    }

    public int getIndexOfChild(final T t, final T t1) {
        assert t != null || getRoot().equals(t1) : t + ", " + t1;
        // The root is reported at index 0; for any other node the result is -1 when t1 is not a
        // visible child of t.
        if (getRoot().equals(t1)) {
            return 0;
        }
        return getChildList(t).indexOf(t1);
    }

    public boolean containsChild(final T t, final T t1) {
        // Needs both membership in the wrapped hierarchy and visibility in this view.
        if (hierarchy.containsChild(t, t1) && accept(t1)) {
            return true;
        }
        return false;
    }

    public boolean containsChild(final T t) {
        if (hierarchy.containsChild(t) && accept(t)) {
            return true;
        }
        return false;
    }

    protected boolean accept(final T t) {
        synchronized (acceptCache) {
            // A cached answer is returned even if the condition would now answer differently,
            // until something clears the cache.
            if (acceptCache.containsKey(t)) {
                return acceptCache.get(t);
            }
            Boolean accept = Boolean.FALSE;
            if (condition.accept(t)) {
                accept = Boolean.TRUE;
            }
            // Acceptance turns true once any enumerated node matches; the loop does not stop
            // early, so the whole enumeration is visited on a cache miss.
            for (T node : hierarchy.preorderEnumeration(t)) {
                if (condition.accept(node)) {
                    accept = Boolean.TRUE;
                }
            }
            acceptCache.put(t, accept);
            return accept;
        }
    }

    public void dispose() {
        // Unregisters the listener so the wrapped hierarchy no longer calls into this view; a
        // second call skips this because hierarchy is already null.
        if (hierarchy != null) {
            hierarchy.removeHierarchyListener(listener);
            hierarchy = null;
        }
        condition = null;
        acceptCache = null;
    }
}
