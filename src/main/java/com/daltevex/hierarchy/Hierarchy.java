package com.daltevex.hierarchy;

import java.io.Serializable;
import java.util.List;

/**
 * Listener lists in AbstractHierarchy are transient, so they are not part of the serialized state.
 */
public interface Hierarchy<T> extends Serializable {

    /**
     * Returns the root of the tree.
     *
     * @return the root of the tree.
     */
    T getRoot();

    /**
     * Returns the parent of node.
     *
     * @return  the parent of node, or null if node has no parent
     */
    T getParent(T node);

    /**
     * Returns true if node has children.
     *
     * @param node   the node to check
     * @return true if node has children, false if not
     */
    boolean hasChild(T node);

    /**
     * Returns a collection of the node's children.
     *
     * @param parent   the node to request the children from
     * @return a collection of the node's children
     */
    Iterable<T> getChildren(T parent);

    /**
     * Returns a list of the node's children if possible.
     *
     * @param parent   the node to request the children from
     * @return a list of the node's children if possible, otherwise an empty list
     */
    List<T> getChildList(T parent);

    /**
     * Returns the child of parent at index.
     *
     * @param parent   a node in the hierarchy
     * @param index   the index of the child
     * @return the child of parent at index
     */
    T getChild(T parent, int index);

    /**
     * Returns the number of children of parent.
     *
     * @param parent   a node in the hierarchy
     * @return the number of children of the node parent
     */
    int getChildCount(T parent);

    /**
     * Returns the index of child in parent.
     *
     * @param parent   a node in the hierarchy
     * @param child   the child to search for
     * @return the index of child in parent, or -1 if parent is not a parent of child
     */
    int getIndexOfChild(T parent, T child);

    /**
     * Returns true if <code>parent</code> is equal to the parent of <code>child</code>.
     *
     * @param parent a node in the hierarchy
     * @param child  a node in the hierarchy
     * @return true if parent is equal to the parent of child
     * @see #getParent
     */
    boolean containsChild(T parent, T child);

    /**
     * Returns true if <code>child</code> is a member of the hierarchy.
     *
     * @param child a node in the hierarchy
     * @return true if child is in hierarchy
     */
    boolean containsChild(T child);

    /**
     * Returns an enumeration that traverses the subtree rooted at this node in
     * preorder.  The first node returned by the iterator's <code>next()</code>
     * method is this node.
     * <p>
     * Modifying the tree by inserting, removing, or moving a node invalidates
     * any enumerations created before the modification.
     *
     * @return an enumeration for traversing the tree in preorder
     */
    Iterable<T> preorderEnumeration();

    /**
     * Returns an enumeration that traverses the tree in breadth first order.
     *
     * @return an enumeration for traversing the tree in breadth first order
     * @see #depthFirstIterator
     */
    Iterable<T> breadthFirstIterator();

    /**
     * Returns an enumeration that traverses the tree in depth first order.
     *
     * @return an enumeration for traversing the tree in depth first order
     * @see #breadthFirstIterator
     */
    Iterable<T> depthFirstIterator();

    /**
     * Same traversals as the no-argument forms, but starting from node instead of the root.
     */
    Iterable<T> preorderEnumeration(T node);
    Iterable<T> breadthFirstIterator(T node);
    Iterable<T> depthFirstIterator(T node);

    /**
     * Includes a hierarchy listener in this hierarchy.
     *
     * @param listener hierarchy listener
     */
    void addHierarchyListener(HierarchyListener<T> listener);

    /**
     * Adds a weak hierarchy listener.
     *
     * @param listener hierarchy listener
     */
    void addWeakHierarchyListener(HierarchyListener<T> listener);

    /**
     * Removes the hierarchy listener.
     *
     * @param listener hierarchy listener
     */
    void removeHierarchyListener(HierarchyListener<T> listener);

    /**
     * Removes all hierarchy listeners.
     */
    void removeHierarchyListeners();

    /**
     * While false, no events are fired. AbstractHierarchy fires one structure-changed event when
     * this is set back to true.
     */
    void setNotifyListeners(boolean notifyListeners);

    /**
     * Returns the list of hierarchy listeners or null if no hierarchy listeners are registered.
     *
     * @return list of hierarchy listeners or null
     */
    Iterable<HierarchyListener<T>> getListeners();

    /**
     * Nodes from the root down to node. AbstractHierarchy returns null for a null node.
     */
    List<T> getPath(T node);

    /**
     * Array form of getPath: element 0 is the root, and the last element is aNode.
     */
    Object[] getPathToRoot(T aNode);

    /**
     * Public so code that changes a node in place can announce it. adjusting marks intermediate
     * events, which FlatHierarchy ignores.
     */
    void notifyHierarchyNodeChanged(T child, T parent, int index, boolean adjusting);
}
