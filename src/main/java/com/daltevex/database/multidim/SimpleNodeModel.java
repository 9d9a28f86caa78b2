/*
 * A mutable tree node with a name, an ordered list of integer indices, a parent link and ordered
 * children. setParent and addChild are separate, so whoever builds the tree must call both to keep
 * the links consistent. Name lookups scan the children linearly with equals.
 */
package com.daltevex.database.multidim;

import java.util.Vector;

/**
 * Default implementation of the {@link NodeModel} interface.
 */
public class SimpleNodeModel implements NodeModel {

    private NodeModel parent;
    private Vector children;
    private Vector indices;
    private Object name;

    /**
     * Passing -1 gives a node whose getIndex returns -1 and whose index is skipped during
     * flattening.
     */
    public SimpleNodeModel(int index, Object name) {
        init(new int[] {index}, name);
    }

    public SimpleNodeModel(int[] indices, Object name) {
        init(indices, name);
    }

    /**
     * Starts with no indices; NodeFactory then adds them through addIndex.
     */
    public SimpleNodeModel(Object name) {
        init(null, name);
    }

    /**
     * A null array leaves the index list empty, so getIndex then returns -1.
     */
    private void init(int[] indices, Object name) {
        this.parent = null;
        this.indices = new Vector();
        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                this.indices.addElement(new Integer(indices[i])); 
            }
        }
        this.name = name;
        children = new Vector();
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public int getChildCount() {
        return children.size();
    }

    public NodeModel getChild(int index) {
        return (NodeModel)children.elementAt(index);
    }

    /**
     * Returns the first child with an equal name, or null when none matches. A child whose name is
     * null throws, because equals is called on the child's name.
     */
    public NodeModel getChild(Object name) {
        for (int i = 0; i < children.size(); i++) {
            NodeModel node = (NodeModel)children.elementAt(i);
            if (node.getName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    public int getChildIndex(Object name) {
        for (int i = 0; i < children.size(); i++) {
            if (((NodeModel) children.elementAt(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the children's equals; for SimpleNodeModel children, which do not override it, this
     * means identity.
     */
    public int getChildIndex(NodeModel node) {
        for (int i = 0; i < children.size(); i++) {
            if (((NodeModel) children.elementAt(i)).equals(node)) {
                return i;
            }
        }
        return -1;
    }

    public NodeModel getParent() {
        return parent;
    }

    public boolean isLeaf() {
        if (children.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns only the first index, or -1 when the node has none.
     */
    public int getIndex() {
        if (indices.size() > 0) {
            return ((Integer)indices.elementAt(0)).intValue();
        } else {
            return -1;
        }
    }

    /**
     * An out-of-range i throws, since Vector checks the bound.
     */
    public int getIndex(int i) {
        return ((Integer)indices.elementAt(i)).intValue();
    }

    public int getIndexCount() {
        return indices.size();
    }

    public void addIndex(int index) {
        indices.addElement(new Integer(index));
    }

    public void setParent(NodeModel parent) {
        this.parent = parent;
    }

    public void addChild(NodeModel child) {
        children.addElement(child);
    }

    /**
     * Later children shift up by one, which changes the child numbers seen through getChild.
     */
    public void insertChild(NodeModel node, int index) {
        children.insertElementAt(node, index);
    }

    public void removeChild(int index) {
        children.removeElementAt(index);
    }

    public String toString() {
        return name.toString();
    }
}
