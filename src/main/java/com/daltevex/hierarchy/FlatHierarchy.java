/*
 * Presents a two-level view over a selectable hierarchy: the source's root with a flat list of
 * children. The children are every node that is selected and accepted by the condition, in the
 * source's preorder. A listener on the source rebuilds that list on each non-adjusting insert,
 * change or remove and on every structure change. Each rebuild then fires a structure-changed
 * event to this hierarchy's own listeners.
 */
package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Flat hierarchy of selected nodes.
 *
 * @param <T> type of node
 */
public class FlatHierarchy<T> extends AbstractHierarchy<T> {
    private final SelectableHierarchy<T> source;
    /**
     * Rebuilt in place on every source change; the child getters hand out this same list, so
     * callers see later rebuilds.
     */
    private final List<T> children;

    public FlatHierarchy(final SelectableHierarchy<T> hierarchy, final Condition<T> condition) {
        super();
        this.source = hierarchy;
        this.children = new ArrayList<T>();

        hierarchy.addHierarchyListener(new HierarchyListener<T>() {
            public void hierarchyNodeInserted(HierarchyEvent<T> event) {
                // Events flagged as adjusting are skipped, so a run of intermediate updates causes
                // no rebuild until a final non-adjusting event arrives.
                if (!event.isAdjusting()) {
                    updateChildren(hierarchy, condition);
                }
            }

            public void hierarchyNodeChanged(HierarchyEvent<T> event) {
                if (!event.isAdjusting()) {
                    updateChildren(hierarchy, condition);
                }
            }

            public void hierarchyNodeRemoved(HierarchyEvent<T> event) {
                if (!event.isAdjusting()) {
                    updateChildren(hierarchy, condition);
                }
            }

            public void hierarchyStructureChanged(HierarchyEvent<T> event) {
                // Structure changes carry no adjusting flag check and always rebuild.
                updateChildren(hierarchy, condition);
            }
        });
        // Fills the list for the current source state. The structure event it fires reaches
        // nobody, because this hierarchy has no listeners yet.
        updateChildren(hierarchy, condition);
    }

    private void updateChildren(SelectableHierarchy<T> hierarchy, Condition<T> condition) {
        children.clear();
        for (T node : hierarchy.preorderEnumeration()) {
            // The preorder walk starts at the source's root, so the root itself is included if it
            // is selected and accepted.
            if (hierarchy.isSelected(node) && condition.accept(node)) {
                children.add(node);
            }
        }
        // Fires a structure change rather than item events, so listeners re-read the whole flat
        // list.
        notifyHierarchyStructureChanged();
    }

    public T getRoot() {
        return source.getRoot();
    }

    public T getParent(T child) {
        // Every node other than the root, whether listed or not, reports the source's root as its
        // parent.
        return source.getRoot().equals(child) ? null : source.getRoot();
    }

    public boolean hasChild(T parent) {
        return source.getRoot().equals(parent) && !children.isEmpty();
    }

    public Iterable<T> getChildren(T parent) {
        // Only the root has children; any other node, including null, gets an empty list.
        return source.getRoot().equals(parent) ? children : Collections.<T>emptyList();
    }

    public List<T> getChildList(T parent) {
        return source.getRoot().equals(parent) ? children : Collections.<T>emptyList();
    }

    public T getChild(T parent, int index) {
        if (source.getRoot().equals(parent)) {
            return children.get(index);
        } else {
            return null;
        }
    }

    public int getChildCount(T parent) {
        if (source.getRoot().equals(parent)) {
            return children.size();
        } else {
            return 0;
        }
    }

    public int getIndexOfChild(T parent, T child) {
        if (source.getRoot().equals(parent)) {
            return children.indexOf(child);
        } else {
            return -1;
        }
    }

    public boolean containsChild(T parent, T child) {
        if (source.getRoot().equals(parent)) {
            return children.contains(child);
        } else {
            return false;
        }
    }

    public boolean containsChild(T child) {
        return children.contains(child);
    }
}
