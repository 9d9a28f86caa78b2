/*
 * Stores a mutable tree in two maps, one from each parent to its ordered child list and one from
 * each child to its parent; the root appears only as a key of the first. A parent keeps an entry
 * only while it has children, and hasChild relies on that. Every structural change updates both
 * maps and then sends a notification, and the bulk operations mark all but their last event as
 * adjusting. The copy constructor rebuilds another hierarchy by adding its nodes depth first from
 * the root.
 */
package com.daltevex.hierarchy;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Simple in-memory, concrete, mutable hierarchy for start objects.
 *
 */
public class SimpleHierarchy<T> extends AbstractHierarchy<T> implements MutableHierarchy<T>, Cloneable {

    private final T root;
    /**
     * Lists are created on first insert and removed once they become empty, so no key maps to an
     * empty list.
     */
    private final Map<T, List<T>> childLists;
    /**
     * Holds every node except the root, so containsChild(t) is false for the root.
     */
    private final Map<T, T> parents;

    public SimpleHierarchy(Hierarchy<T> hierarchy) {
        this(hierarchy.getRoot());
        copy(hierarchy);
    }

    public SimpleHierarchy(final T root) {
        this.root = root;
        this.childLists = new THashMap<T, List<T>>();
        this.parents = new THashMap<T, T>();
    }

    public T getRoot() {
        return root;
    }

    public T getParent(final T t) {
        return parents.get(t);
    }

    public boolean hasChild(final T t) {
        // True only while t has an entry in childLists, which the add and remove paths limit to
        // nonempty lists.
        return childLists.containsKey(t);
    }

    public Iterable<T> getChildren(final T t) {
        return getChildList(t);
    }

    public T getChild(final T t, final int i) {
        return getChildList(t).get(i);
    }

    public int getChildCount(final T t) {
        return getChildList(t).size();
    }

    public int getIndexOfChild(final T t, final T t1) {
        return getChildList(t).indexOf(t1);
    }

    public boolean containsChild(final T t, final T t1) {
        return getChildList(t).contains(t1);
    }

    public boolean containsChild(final T t) {
        return parents.containsKey(t);
    }

    public List<T> getChildList(final T t) {
        if (childLists.containsKey(t)) {
            // Returns the stored list itself, so callers see later changes and any edits to it
            // bypass the parents map; a node without children gets an immutable empty list.
            return childLists.get(t);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Inserts a new child and notifies other listeners
     */
    private T insert(final T parent, final T child, boolean adjusting) {
        // A node counts as already present if it has a parent or has children, so each node
        // appears at most once in the tree.
        if (childLists.containsKey(child) || containsChild(child)) {
            throw new IllegalArgumentException("Child " + child + " already exists");
        }

        final List<T> childList;
        if (!childLists.containsKey(parent)) {
            childList = new ArrayList<T>();
            childLists.put(parent, childList);
        } else {
            childList = childLists.get(parent);
        }

        childList.add(child);
        parents.put(child, parent);

        // The child is always appended, so its index is the last position of the list.
        notifyHierarchyNodeInserted(child, parent, childList.size() - 1, adjusting);
        return child;
    }


    public T addChild(final T parent, final T child) {
        return insert(parent, child, false);
    }

    public void setChildren(T parent, List<T> children) {
        final List<T> originalChildren = new ArrayList<T>();
        for (T node : getChildren(parent)) {
            originalChildren.add(node);
        }
        // Works on a copy because each removal changes the stored list and may delete it.
        for (int i = 0; i < originalChildren.size(); i++) {
            // the last element can only get removed if there is some element to add
            remove(parent, originalChildren.get(i), children.size() > 0 || i < originalChildren.size() - 1);
        }
        for (int i = 0; i < children.size(); i++) {
            // Example: replacing two children with three sends adjusting flags true, true for the
            // removals and true, true, false for the inserts, so only the final event is
            // non-adjusting.
            insert(parent, children.get(i), i < children.size() - 1);
        }
    }

    public void addChildren(T parent, List<T> children) {
        for (int i = 0; i < children.size(); i++) {
            insert(parent, children.get(i), i < children.size() - 1);
        }
    }

    public void removeChildren(List<T> children) {
        for (int i = 0; i < children.size(); i++) {
            T child = children.get(i);
            // Each child is removed from its own current parent, so the list may mix children of
            // different parents.
            remove(getParent(child), child, i < children.size() - 1);
        }
    }

    public void insertChild(final T parent, final int index, final T child) {
        assert !containsChild(child) : "Child already exist " + child;

        if (childLists.containsKey(child) || containsChild(child)) {
            throw new IllegalArgumentException("Child " + child + " already exists");
        }

        final List<T> childList;
        if (!childLists.containsKey(parent)) {
            childList = new ArrayList<T>();
            childLists.put(parent, childList);
        } else {
            childList = childLists.get(parent);
        }

        // Unlike addChild, the position is given; an index below zero or above the list size makes
        // ArrayList.add throw IndexOutOfBoundsException.
        childList.add(index, child);
        parents.put(child, parent);

        notifyHierarchyNodeInserted(child, parent, index, false);
    }

    public void removeAll() {
        // The root itself remains; only its descendants are dropped.
        childLists.clear();
        parents.clear();
        notifyHierarchyStructureChanged();
    }

    /**
     * Removes a child and notifies other listeners
     */
    public void removeChild(final T parent, final T child) {
        remove(parent, child, false);
    }

    /**
     * Removes a child and notifies other listeners
     */
    private void remove(final T parent, final T child, boolean adjusting) {
        // assure user friendly behavior
        if (childLists.containsKey(child)) {
            // Only leaf nodes can be removed, so a subtree must be emptied from the bottom up.
            throw new IllegalArgumentException("Child " + child + " contains children");
        }
        if (parents.containsKey(child)) {
            parents.remove(child);
        }

        // Taken before the list changes, so the event reports the child's former position.
        final int index = getIndexOfChild(parent, child);

        // The parent must currently have children, or the stored list is null and the call fails
        // with NullPointerException.
        final List<T> childList = childLists.get(parent);
        childList.remove(child);
        if (childList.isEmpty()) {
            childLists.remove(parent);
        }

        notifyHierarchyNodeRemoved(child, parent, index, adjusting);
    }

    public void moveChild(final T oldParent, final T newParent, final int newIndex, final T child) {
        // Unlike remove, this accepts a node with children, and its subtree moves with it because
        // its child list stays keyed by the node.
        if (parents.containsKey(child)) {
            parents.remove(child);
        }

        int oldIndex = getIndexOfChild(oldParent, child);
        final List<T> oldChildList = childLists.get(oldParent);
        oldChildList.remove(child);
        if (oldChildList.isEmpty()) {
            childLists.remove(oldParent);
        }

        // The removal is marked adjusting so listeners can treat it and the insert that follows as
        // one move.
        notifyHierarchyNodeRemoved(child, oldParent, oldIndex, true);

        final List<T> newChildList;
        if (!childLists.containsKey(newParent)) {
            newChildList = new ArrayList<T>();
            childLists.put(newParent, newChildList);
        } else {
            newChildList = childLists.get(newParent);
        }

        // Clamps the target position: for a list of three, newIndex 10 becomes 3 and -2 becomes 0;
        // when both parents are the same, the index applies to the list after the removal.
        final int insertIndex = Math.max(0, Math.min(newIndex, newChildList.size()));
        newChildList.add(insertIndex, child);
        parents.put(child, newParent);

        notifyHierarchyNodeInserted(child, newParent, insertIndex, false);
    }

    private void copy(final Hierarchy<T> hierarchy) {
        copyChildren(hierarchy, hierarchy.getRoot());
    }

    private void copyChildren(final Hierarchy<T> hierarchy, final T parent) {
        for (T child : hierarchy.getChildren(parent)) {
            addChild(parent, child);
            // Recurses depth first, adding children in the source order and always after their
            // parent.
            if (hierarchy.hasChild(child)) {
                copyChildren(hierarchy, child);
            }
        }
    }
}
