package com.daltevex.database.multidim;

/**
 * A node of a tree over the rows or columns of a data model: it has a name, the indices of
 * the rows or columns it holds (-1 for none) and child nodes.
 */
public interface NodeModel {

    Object getName();

    int getChildCount();

    NodeModel getChild(int index);

    int getIndexCount();

    int getIndex(int i);
}
