package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model that wraps a hierarchy.
 *
 * @param <T>   type of hierarchy
 */
public class HierarchyTreeModel<T> implements TreeModel {
    private final Hierarchy<T> hierarchy;
    private final List<TreeModelListener> listeners;

    public HierarchyTreeModel(Hierarchy<T> hierarchy) {
        this.hierarchy = hierarchy;
        this.hierarchy.addHierarchyListener(new HierarchyListener<T>() {
            public void hierarchyNodeInserted(HierarchyEvent<T> event) {
                // Each hierarchy event becomes one TreeModelEvent about a single child.
                notifyNodesAdded(event.getParent(), event.getIndex(), event.getChild());
            }

            public void hierarchyNodeChanged(HierarchyEvent<T> event) {
                notifyNodesChanged(event.getChild());
            }

            public void hierarchyNodeRemoved(HierarchyEvent<T> event) {
                notifyNodesRemoved(event.getParent(), event.getIndex(), event.getChild());
            }

            public void hierarchyStructureChanged(HierarchyEvent<T> event) {
                notifyStructureChanged();
            }
        });
        // Listeners must not add or remove listeners during dispatch, because the ArrayList
        // iterator would throw ConcurrentModificationException.
        this.listeners = new ArrayList<TreeModelListener>();
    }

    public Object getRoot() {
        return hierarchy.getRoot();
    }

    public T getChild(Object parent, int index) {
        return hierarchy.getChild((T) parent, index);
    }

    public int getChildCount(Object parent) {
        return hierarchy.getChildCount((T) parent);
    }

    public boolean isLeaf(Object o) {
       // A leaf is decided by child count alone, so a parent with no children shows as a leaf.
       if (hierarchy.getChildCount((T) o) == 0) {
           return true;
       } else {
           return false;
       }
    }

    public int getIndexOfChild(Object parent, Object child) {
        return hierarchy.getIndexOfChild((T) parent, (T) child);
    }

    public void valueForPathChanged(TreePath treePath, Object newValue) {
        // newValue is ignored; the hierarchy is not modified, and only a change event is fired.
        notifyNodesChanged((T) treePath.getLastPathComponent());
    }

    public void addTreeModelListener(TreeModelListener treeModelListener) {
        listeners.add(treeModelListener);
    }

    public void removeTreeModelListener(TreeModelListener treeModelListener) {
        listeners.remove(treeModelListener);
    }

    /**
     * Messages listeners that the nodes were added to parent.
     */
    protected void notifyNodesAdded(T parent, int index, T child) {
        // Checked only when assertions are enabled.
        assert child != null : parent+", "+child+", "+index;

        final int[] childIndices = new int[] { index };
        final Object[] children = new Object[] { child };
        // The event path ends at the parent. The index is the child's position after insertion.
        final TreeModelEvent treeModelEvent = new TreeModelEvent(this, getPathToRoot(parent), childIndices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesInserted(treeModelEvent);
        }
    }

    /**
     * Messages listeners that the nodes have changed.
     */
    protected void notifyNodesChanged(T node) {
        final T parent = hierarchy.getParent(node);
        // A node without a parent, such as the root, gets an event with only its own path and no
        // child indices.
        final TreeModelEvent treeModelEvent = (parent == null) ? new TreeModelEvent(this, getPathToRoot(node))
                : new TreeModelEvent(this, getPathToRoot(parent), new int[] { hierarchy.getIndexOfChild(parent, node) }, new Object[] { node });
        for (TreeModelListener listener : listeners) {
            listener.treeNodesChanged(treeModelEvent);
        }
    }

    /**
     * Messages listeners that the nodes were removed from parent.
     */
    protected void notifyNodesRemoved(T parent, int index, T child) {
        // The index comes from the hierarchy event, not from getIndexOfChild, since the child may
        // no longer be found under parent.
        final int[] childIndices = new int[] { index };
        final Object[] children = new Object[] { child };
        final TreeModelEvent treeModelEvent = new TreeModelEvent(this, getPathToRoot(parent), childIndices, children);
        for (TreeModelListener listener : listeners) {
            listener.treeNodesRemoved(treeModelEvent);
        }
    }

    /**
     * Messages listeners that the tree's structure has changed.
     */
    public void notifyStructureChanged() {
        // A path holding only the root tells listeners to reload the whole tree.
        final TreeModelEvent treeModelEvent = new TreeModelEvent(this, getPathToRoot((T) getRoot()));
        for (TreeModelListener listener : listeners) {
            listener.treeStructureChanged(treeModelEvent);
        }
    }

    /**
     * Returns the path from the root, to get to the specified node.
     * For example, if node is the child of a node contained in the root,
     * the path returned will include the root, that node, and node.
     *
     * @param aNode  a node in the tree, obtained from this data source
     * @return the path from the root to the specified node, including both the root and the node.
     *         If node is equal to getRoot(), returns an array with one element, the root.
     * @see #getRoot
     */
    public Object[] getPathToRoot(T aNode) {
        return getPathToRoot(aNode, 0);
    }

    /**
     * Builds the parents list for the path from the root to the specified node.
     * Unlike getPathToRoot(T), which calls
     * this utility operation, the end of this array is filled with
     * the node's parent, the node's parent's parent, etc.
     *
     * @param aNode the node to find parents for
     * @param depth number of levels to look up to find parents
     * @return the parents of the specified node, truncated at the specified depth
     * @see #getPathToRoot
     */
    protected Object[] getPathToRoot(T aNode, int depth) {
        // Same scheme as AbstractHierarchy: for root > a > b the array is [root, a, b]. Parents
        // come from the wrapped hierarchy.
        Object[] retNodes;

        if (aNode == null) {
            if (depth == 0)
                return null;
            else
                retNodes = new Object[depth];
        }
        else {
            depth++;
            // The root is matched by identity, not equals.
            if (aNode == getRoot())
                retNodes = new Object[depth];
            else
                retNodes = getPathToRoot(hierarchy.getParent(aNode), depth);
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }
}
