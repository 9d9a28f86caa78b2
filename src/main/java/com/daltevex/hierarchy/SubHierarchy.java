/*
 * Presents the part of a wrapped hierarchy below a chosen root, which defaults to the wrapped root
 * and can be replaced with setRoot. Child queries pass through to the wrapped hierarchy and drop
 * only the root node itself, while getPath and getPathToRoot return null for nodes whose path does
 * not start at this root. The listener forwards insert, change and removal events only when the
 * event's parent lies under this root, and it forwards every structure change. dispose unregisters
 * the listener.
 */
package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-hierarchy view on an existing hierarchy
 *
 */
public class SubHierarchy<T> extends AbstractHierarchy<T> {
    /**
     * Not final because setRoot replaces it.
     */
    private T root;

    protected Hierarchy<T> hierarchy;

    final HierarchyListener<T> listener = new HierarchyListener<T>() {
        public void hierarchyNodeInserted(HierarchyEvent<T> hierarchyEvent) {
            // getPath, overridden below, returns null for a parent outside this view, so events
            // elsewhere in the wrapped tree are dropped.
            if (accepts(hierarchyEvent.getChild()) && getPath(hierarchyEvent.getParent()) != null) {
                nodeInserted(hierarchyEvent);
            }
        }

        public void hierarchyNodeChanged(HierarchyEvent<T> hierarchyEvent) {
            if (accepts(hierarchyEvent.getChild()) && getPath(hierarchyEvent.getParent()) != null) {
                nodeChanged(hierarchyEvent);
            }
        }

        public void hierarchyNodeRemoved(HierarchyEvent<T> hierarchyEvent) {
            if (accepts(hierarchyEvent.getChild()) && getPath(hierarchyEvent.getParent()) != null) {
                nodeRemoved(hierarchyEvent);
            }
        }

        public void hierarchyStructureChanged(HierarchyEvent<T> hierarchyEvent) {
            structureChanged();
        }
    };

    private void structureChanged() {
        notifyHierarchyStructureChanged();
    }

    private void nodeChanged(final HierarchyEvent<T> hierarchyEvent) {
        if (accepts(hierarchyEvent.getChild())) {
            // The wrapped index is passed on unchanged; only the root is filtered, so below the
            // root the child lists are the same in both hierarchies.
            notifyHierarchyNodeChanged(hierarchyEvent.getChild(), hierarchyEvent.getParent(), hierarchyEvent.getIndex(), hierarchyEvent.isAdjusting());
        }
    }

    private void nodeInserted(HierarchyEvent<T> hierarchyEvent) {
        final T child = hierarchyEvent.getChild();
        if (accepts(child)) {
            notifyHierarchyNodeInserted(child, hierarchyEvent.getParent(), hierarchyEvent.getIndex(), hierarchyEvent.isAdjusting());
        }
    }

    private void nodeRemoved(HierarchyEvent<T> hierarchyEvent) {
        final T child = hierarchyEvent.getChild();
        System.err.println(accepts(child) + " nodeRemoved " + hierarchyEvent);
        if (accepts(child)) {
            notifyHierarchyNodeRemoved(child, hierarchyEvent.getParent(), hierarchyEvent.getIndex(), hierarchyEvent.isAdjusting());
        }
    }

    public SubHierarchy(final Hierarchy<T> hierarchy) {
        this(hierarchy, hierarchy.getRoot());
    }

    public SubHierarchy(final Hierarchy<T> hierarchy, final T root) {
        this.hierarchy = hierarchy;
        this.root = root;
        hierarchy.addHierarchyListener(listener);
    }

    public T getRoot() {
        return root;
    }

    public T getParent(final T t) {
        // The view's root reports no parent even when the wrapped hierarchy has one.
        if (!t.equals(root)) {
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
        final List<T> temp = hierarchy.getChildList(t);
        assert temp != null : "No children " + hierarchy.getClass();
        final List<T> children = new ArrayList<T>();
        // Drops the view's root wherever it appears as a child; for example, with root A under
        // wrapped root R, getChildList(R) omits A.
        for (T child : temp) {
            if (accepts(child)) {
                children.add(child);
            }
        }
        return children;
    }


    public T getChild(final T t, final int i) {
        assert t != null;
        final List<T> children = getChildList(t);
        assert i >= 0 && i < children.size() : "No child " + hierarchy.getClass() + ", " + t + ", " + i;
        // With assertions disabled, an out-of-range index yields null.
        if (i >= 0 && i < children.size()) {
            return children.get(i);
        }
        return null;
    }

    public int getChildCount(final T t) {
        return getChildList(t).size();
    }

    public int getIndexOfChild(final T t, final T t1) {
        assert t != null || t == null && root.equals(t1) : t + ", " + t1;
        // The root is given index 0; any other child must be present under t, as the assertion
        // expects.
        if (root.equals(t1)) {
            return 0;
        }
        final int indexOfT1 = getChildList(t).indexOf(t1);
        assert indexOfT1 >= 0;
        return indexOfT1;
    }

    public boolean containsChild(final T t, final T t1) {
        // Needs both membership in the wrapped hierarchy and not being this view's root.
        if (hierarchy.containsChild(t, t1) && accepts(t1)) {
            return true;
        }
        return false;
    }

    public boolean containsChild(final T t) {
        if (hierarchy.containsChild(t) && accepts(t)) {
            return true;
        }
        return false;
    }

    public void setRoot(T root) {
        // Listeners must rebuild after this, since every path and index may change.
        this.root = root;
        notifyHierarchyStructureChanged();
    }

    @Override
    public List<T> getPath(T t) {
        final List<T> path = super.getPath(t);
        // A null or empty path, or one whose first element is not this root, means t lies outside
        // this subtree and yields null.
        if (path != null && path.size() > 0 && path.get(0).equals(root)) {
            return path;
        }
        return null;
    }

    @Override
    public Object[] getPathToRoot(T t) {
        final Object[] path = super.getPathToRoot(t);
        if (path != null && path.length > 0 && path[0].equals(root)) {
            return path;
        }
        return null;
    }

    private boolean accepts(T t) {
        // Every node except the view's root is accepted.
        if (!t.equals(root)) {
            return true;
        }
        return false;
    }

    public void dispose() {
        // After this the view holds no root, and the wrapped hierarchy no longer calls its
        // listener.
        root = null;
        if (hierarchy != null) {
            hierarchy.removeHierarchyListener(listener);
            hierarchy = null;
        }
    }
}
