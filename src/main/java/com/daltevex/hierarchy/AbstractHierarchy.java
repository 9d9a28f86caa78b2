/*
 * Supplies the shared behaviour of a node hierarchy on top of the abstract accessors `getRoot`,
 * `getParent`, `getChild`, `getChildCount` and `getIndexOfChild`: sibling lookup, ancestor tests,
 * root paths and traversal iterables. It also keeps a lazily created listener list that the
 * protected notify methods send insert, change, remove and structure events to, as long as
 * notification is switched on. Weak registrations wrap the listener in an inner adapter. Once its
 * target is collected, the adapter unregisters itself the next time an event reaches it.
 */
package com.daltevex.hierarchy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract base class for sub-classes of {@link Hierarchy}.
 *
 * @param <T>   type of node
 */
public abstract class AbstractHierarchy<T> implements Hierarchy<T> {

    /**
     * When false, every notify method returns without creating an event.
     */
    private boolean notifyListeners;

    /**
     * Stays null until the first listener is added, and is reset to null when removal leaves it
     * empty. A null list means no listeners.
     */
    private transient List<HierarchyListener<T>> listeners;


    public AbstractHierarchy() {
        notifyListeners = true;
    }

    public void addHierarchyListener(HierarchyListener<T> listener) {
        if (listeners == null) {
            // A copy-on-write list is iterated over a snapshot. A weak adapter can therefore
            // remove itself from inside a notification loop without disturbing that loop.
            listeners = new CopyOnWriteArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Adds a weak hierarchy listener.
     *
     * @param listener hierarchy listener
     * @see WeakHierarchyListener
     */
    public void addWeakHierarchyListener(HierarchyListener<T> listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList();
        }
        // Only the wrapper is stored, so the hierarchy holds no strong reference to the caller's
        // listener. Passing the same listener to `removeHierarchyListener` later will not match
        // this wrapper.
        HierarchyListener weakListener = new WeakHierarchyListener(listener);
        listeners.add(weakListener);
    }

    /**
     * Removes the hierarchy listener.
     *
     * @param listener hierarchy listener
     */
    public void removeHierarchyListener(HierarchyListener<T> listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    public void removeHierarchyListeners() {
        if (listeners != null) {
            listeners.clear();
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    /**
     * Returns null, not an empty iterable, when no listener is registered.
     */
    public Iterable<HierarchyListener<T>> getListeners() {
        return listeners;
    }

    /**
     * Switching notification back on sends one structure-changed event, so listeners resynchronise
     * after a batch of silent changes; switching it off sends nothing.
     */
    public void setNotifyListeners(boolean notifyListeners) {
        this.notifyListeners = notifyListeners;

        // notify node structure changed when set to true
        if (notifyListeners) {
            this.notifyListeners = notifyListeners;
            if (notifyListeners) {
                notifyHierarchyStructureChanged();
            }
        }
    }

    public T getNextSibling(T parent, T node) {
        return (parent==null) ? null : getChildAfter(parent, node);
    }

    /**
     * Compares nodes by identity. A node counts as its own sibling, and two nodes whose parent is
     * null are never siblings.
     */
    public boolean isNodeSibling(T node, T anotherNode) {
        boolean result;

        if (anotherNode == null)
            result = false;
        else if (anotherNode == node)
            result = true;
        else {
            T nodeParent = getParent(node);
            result = (nodeParent != null && nodeParent == getParent(anotherNode));
        }

        return result;
    }

    public T getPreviousSibling(T parent, T node) {
        return (parent==null) ? null : getChildBefore(parent, node);
    }

    /**
     * Throws if the node is not found under the parent. For a parent with three children, the
     * child at index 2 has no next child, so null is returned.
     */
    public T getChildAfter(T parent, T node) {
        if (node == null) {
            throw new IllegalArgumentException("argument is null");
        }

        final int index = getIndexOfChild(parent, node);
        if (index == -1) {
            throw new IllegalArgumentException("node is not a child");
        }

        if (index < getChildCount(parent) - 1) {
            return getChild(parent, index+1);
        } else {
            return  null;
        }
    }

    /**
     * The first child, at index 0, has no previous child and yields null. A node that is not a
     * child throws instead.
     */
    public T getChildBefore(T parent, T node) {
        if (node == null) {
            throw new IllegalArgumentException("argument is null");
        }

        final int index = getIndexOfChild(parent, node);
        if (index == -1) {
            throw new IllegalArgumentException("argument is not a child");
        }

        if (index > 0) {
            return getChild(parent, index-1);
        } else {
            return null;
        }
    }

    public List<T> getPath(T node) {
        // Copies the untyped root path into a typed list; a null node gives null, not an empty
        // list.
        final Object[] objectPath = getPathToRoot(node, 0);
        if (objectPath != null) {
            List<T> path = new ArrayList(objectPath.length);
            for (int i=0; i<objectPath.length; i++) {
                path.add((T)objectPath[i]);
            }

            return path;
        } else {
            return null;
        }
    }

    /**
     * Uses `equals` and starts at the node itself, so every node counts as its own ancestor; a
     * null node yields false.
     */
    public boolean isAncestor(T parent, T node) {
        T n = node;
        if (n != null) {
            do {
                if (n.equals(parent)) {
                    return true;
                }
                n = getParent(n);
            } while (n != null);
        }

        return false;
    }

    protected void notifyHierarchyNodeInserted(T child, T parent, int index, boolean adjusting) {
        // Each notify method checks both that listeners exist and that notification is enabled,
        // then builds one event shared by all listeners.
        if (listeners != null && notifyListeners) {
            final HierarchyEvent hierarchyEvent = new HierarchyEvent(this, HierarchyEvent.Type.Inserted, child, parent, index, adjusting);
            for (HierarchyListener listener : listeners) {
                listener.hierarchyNodeInserted(hierarchyEvent);
            }
        }
    }

    public void notifyHierarchyNodeChanged(T child, T parent, int index, boolean adjusting) {
        if (listeners != null && notifyListeners) {
            final HierarchyEvent hierarchyEvent = new HierarchyEvent(this, HierarchyEvent.Type.Changed, child, parent, index, adjusting);
            for (HierarchyListener<T> listener : listeners) {
                listener.hierarchyNodeChanged(hierarchyEvent);
            }
        }
    }

    protected void notifyHierarchyNodeRemoved(T child, T parent, int index, boolean adjusting) {
        if (listeners != null && notifyListeners) {
            final HierarchyEvent hierarchyEvent = new HierarchyEvent(this, HierarchyEvent.Type.Removed, child, parent, index, adjusting);
            for (HierarchyListener listener : listeners) {
                listener.hierarchyNodeRemoved(hierarchyEvent);
            }
        }
    }

    protected void notifyHierarchyStructureChanged() {
        if (listeners != null && notifyListeners) {
            // A structure change carries no child, no parent and index -1, so receivers must treat
            // the whole hierarchy as changed.
            final HierarchyEvent hierarchyEvent = new HierarchyEvent(this, HierarchyEvent.Type.StructureChanged, null, null, -1, false);
            for (HierarchyListener<T> listener : listeners) {
                listener.hierarchyStructureChanged(hierarchyEvent);
            }
        }
    }

    /**
     * Each call to `iterator()` builds a new traversal from the given node, so the returned
     * iterable can be looped over more than once.
     */
    public Iterable<T> preorderEnumeration(final T node) {
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                return new PreorderEnumeration(AbstractHierarchy.this, node);
            }
        };
    }

    public Iterable<T> breadthFirstIterator(final T node) {
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                return new BreadthFirstIterator(AbstractHierarchy.this, node);
            }
        };
    }

    public Iterable<T> depthFirstIterator(final T node) {
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                // The depth-first iterable is backed by `PostorderEnumeration`.
                return new PostorderEnumeration(AbstractHierarchy.this, node);
            }
        };
    }


    public Iterable<T> preorderEnumeration() {
        return preorderEnumeration(getRoot());
    }

    public Iterable<T> breadthFirstIterator() {
        return breadthFirstIterator(getRoot());
    }

    public Iterable<T> depthFirstIterator() {
        return depthFirstIterator(getRoot());
    }

    public Object[] getPathToRoot(T node) {
        return getPathToRoot(node, 0);
    }

    /**
     * Recurses up the parent chain, counting levels on the way up and filling the array on the way
     * back down. For root R, child A and grandchild B, (B,0) reaches (R,2). R raises depth to 3
     * and allocates length 3. R fills slot 0, A fills slot 1 and B fills slot 2, giving [R, A, B].
     */
    protected Object[] getPathToRoot(T node, int depth) {
        Object[] retNodes;

        // If the parent chain ends at null before the root, the array starts at the topmost node
        // reached: an orphan X gives [X].
        if (node == null) {
            if (depth == 0)
                return null;
            else
                retNodes = new Object[depth];
        }
        else {

            depth++;
            // The root is matched by identity, not `equals`.
            if (node == getRoot())
                retNodes = new Object[depth];
            else
                retNodes = getPathToRoot(getParent(node), depth);

            // `depth` counts from the far end, so deeper nodes fill later slots.
            retNodes[retNodes.length - depth] = node;
        }

        return retNodes;
    }

    public String toString() {
        int numListeners = 0;
        if (listeners != null) {
            numListeners = listeners.size();
        }
        return getClass().getName()+"[listeners="+numListeners+"]";
    }

    /**
     * Forwards each event to a weakly referenced listener.
     */
    private class WeakHierarchyListener<E> implements HierarchyListener<E> {
        private final WeakReference<HierarchyListener<E>> reference;

        public WeakHierarchyListener(HierarchyListener<E> listener) {
            this.reference = new WeakReference(listener);
        }

        public void hierarchyNodeInserted(HierarchyEvent<E> event) {
            final HierarchyListener<E> listener = getListener();
            if (listener != null) {
                listener.hierarchyNodeInserted(event);
            } else {
                // After the target is garbage-collected, the first event to arrive removes this
                // wrapper from the owning hierarchy, and that event is dropped.
                removeHierarchyListener((HierarchyListener) this);
            }
        }

        public void hierarchyNodeChanged(HierarchyEvent<E> event) {
            final HierarchyListener<E> listener = getListener();
            if (listener != null) {
                listener.hierarchyNodeChanged(event);
            } else {
                removeHierarchyListener((HierarchyListener) this);
            }
        }

        public void hierarchyNodeRemoved(HierarchyEvent<E> event) {
            final HierarchyListener<E> listener = getListener();
            if (listener != null) {
                listener.hierarchyNodeRemoved(event);
            } else {
                removeHierarchyListener((HierarchyListener) this);
            }
        }

        public void hierarchyStructureChanged(HierarchyEvent<E> event) {
            final HierarchyListener<E> listener = getListener();
            if (listener != null) {
                listener.hierarchyStructureChanged(event);
            } else {
                removeHierarchyListener((HierarchyListener) this);
            }
        }

        private HierarchyListener<E> getListener() {
            return reference.get();
        }

        public String toString() {
            final HierarchyListener<E> listener = getListener();
            if (listener != null) {
                return "Weak["+listener+"]";
            } else {
                return super.toString();
            }
        }
    }
}
