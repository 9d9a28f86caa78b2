/*
 * Tracks a selection set over an unfiltered view of a wrapped hierarchy, since its condition
 * accepts every node. The add, insert and remove calls only select or deselect a node and never
 * change the structure, while the list-based and move operations throw
 * UnsupportedOperationException. With propagate on, selecting a node gives all its descendants the
 * same state, and each ancestor is then recomputed as selected exactly when at least one of its
 * children is. The root is selected on construction.
 */
package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SelectableHierarchy<T> extends ProxyHierarchy<T> implements MutableHierarchy<T> {

    private final Set<T> selected = new HashSet<T>();

    private final boolean propagate;

    /**
     * Set while updateAncestors runs, so the setSelected calls it makes on ancestors neither
     * cascade back down to children nor start another ancestor walk.
     */
    private boolean updating = false;

    public SelectableHierarchy(Hierarchy<T> hierarchy) {
        this(hierarchy, false);
    }

    public SelectableHierarchy(Hierarchy<T> hierarchy, final boolean propagate) {
        super(hierarchy, new Condition<T>() {
            public boolean accept(T t) {
                return true;
            }
        });
        this.propagate = propagate;
        if (propagate) {
            // Recomputes ancestor selection whenever this view reports an insert or a removal
            // under a parent.
            addHierarchyListener(new HierarchyListener<T>() {
                public void hierarchyNodeInserted(HierarchyEvent<T> hierarchyEvent) {
                    updateAncestors(hierarchyEvent.getParent());
                }

                public void hierarchyNodeChanged(HierarchyEvent<T> hierarchyEvent) {
                }

                public void hierarchyNodeRemoved(HierarchyEvent<T> hierarchyEvent) {
                    updateAncestors(hierarchyEvent.getParent());
                }

                public void hierarchyStructureChanged(HierarchyEvent<T> hierarchyEvent) {
                }
            });
        }
        // With propagate on, this also selects every descendant of the root.
        setSelected(hierarchy.getRoot(), true);
    }

    public SelectableHierarchy(Hierarchy<T> hierarchy, final Hierarchy<T> selected) {
        this(hierarchy);
        if (selected != null) {
            for (T node : selected.preorderEnumeration(selected.getRoot())) {
                // Compared by identity, so only the other hierarchy's root object itself is
                // skipped.
                if (node == selected.getRoot()) {
                    continue;
                }

                setSelected(node, true);
            }
        }
    }

    public void setSelected(T t, boolean b) {
        // Does nothing when the state is already b, which also stops the cascade at nodes that
        // already match.
        if (isSelected(t) != b) {
            if (b) {
                selected.add(t);
            } else {
                selected.remove(t);
            }
            T parent = getParent(t);
            notifyHierarchyNodeChanged(t, parent, getIndexOfChild(parent, t), false);
            if (propagate && !updating) {
                // Children come from the wrapped hierarchy, and each recursive call cascades
                // further down its own subtree.
                for (T child : hierarchy.getChildren(t)) {
                    setSelected(child, b);
                }
                updateAncestors(getParent(t));
            }
        }
    }

    private void updateAncestors(T t) {
        updating = true;
        List<T> path = getPath(t);
        if (path != null) {
            // getPath lists nodes from the root down, so reversing it starts the walk at t and
            // moves upward, letting each ancestor see its children's updated states.
            Collections.reverse(path);
            for (T ancestor : path) {
                // Stays null for an ancestor with no children, which is then deselected; for
                // example, children x selected and y not selected give true.
                Boolean descendentSelected = null;
                for (T descendent : hierarchy.getChildren(ancestor)) {
                    if (descendentSelected == null) {
                        descendentSelected = isSelected(descendent);
                    } else {
                        descendentSelected |= isSelected(descendent);
                    }
                }
                setSelected(ancestor, descendentSelected != null && descendentSelected);
            }
        }
        updating = false;
    }

    public boolean isSelected(T t) {
        return selected.contains(t);
    }

    public T addChild(T parent, T child) {
        setSelected(child, true);
        return child;
    }

    public void insertChild(T parent, int index, T child) {
        setSelected(child, true);
    }

    public void removeChild(T parent, T child) {
        setSelected(child, false);
    }


    public void setChildren(T parent, List<T> children) {
        throw new UnsupportedOperationException();
    }

    public void addChildren(T parent, List<T> children) {
        throw new UnsupportedOperationException();
    }

    public void removeChildren(List<T> children) {
        throw new UnsupportedOperationException();
    }

    public void moveChild(T t, T t1, int newIndex, T t2) {
        throw new UnsupportedOperationException();
    }

    public void removeAll() {
        // iterate over a copy since deselecting modifies the set
        for (T t : new ArrayList<T>(selected)) {
            setSelected(t, false);
        }
    }

    public void dispose() {
        // Clears the selection before the parent class detaches the listener and drops its fields.
        selected.clear();
        super.dispose();
    }
}
