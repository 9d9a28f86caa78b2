/*
 * Builds trees of SimpleNodeModel. Two variants read a node table with Parent, Indices and Name
 * columns, where each row is one node and Parent holds the row number of its parent. The third
 * groups the row positions of one column by distinct value. Each returns the root node.
 */
package com.daltevex.database.multidim;

import com.daltevex.FundOScope.vector.SimpleIntegerVectorModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.vector.integer.IntegerVectorModel;

import java.util.Hashtable;

/**
 * A very simple factory method for creating {@link NodeModel}s.
 */
public class NodeFactory {

    /**
     * Reads the indices from an IntegerVectorModel cell, sized by getRowCount, and uses "" for a
     * null name.
     */
    public final static NodeModel createNodeModel(DataModel model) {

        int parentInd = model.getColumnIndex("Parent");
        int indicesInd = model.getColumnIndex("Indices");
        int nameInd = model.getColumnIndex("Name");

        SimpleNodeModel[] nodes = new SimpleNodeModel[model.getRowCount()];

        for (int row = 0; row < model.getRowCount(); row++) {
            IntegerVectorModel indexModel = (IntegerVectorModel)model.getValueAt(row, indicesInd);
            int[] indices = new int[indexModel.getRowCount()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = indexModel.getInteger(i);
            }
            Object nameModel = model.getValueAt(row, nameInd);
            String name;
            if (nameModel != null) {
                name = nameModel.toString();
            } else {
                name = "";
            }
            nodes[row] = new SimpleNodeModel(indices, name);
        }

        // Row 0 becomes the root, so the model needs at least one row or the array access throws.
        SimpleNodeModel root = nodes[0];

        // Linking starts at row 1, so row 0's parent is never read; a row with a negative parent
        // stays detached from the tree.
        for (int row = 1; row < model.getRowCount(); row++) {
            int parent = (Integer)model.getValueAt(row, parentInd);
            Object nameModel = model.getValueAt(row, nameInd);
            String name;
            if (nameModel != null) {
                name = nameModel.toString();
            } if (parent >= 0) {
                nodes[row].setParent(nodes[parent]);
                nodes[parent].addChild(nodes[row]);
            }
        }

        return root;
    }

    /**
     * Differs from the first variant: the indices cell must be a SimpleIntegerVectorModel sized by
     * getObjectCount, names are cast to String, and a new root is created.
     */
    public final static NodeModel createNodeModel(DataModel model, String rootName) {

        int parentInd = model.getColumnIndex("Parent");
        int indicesInd = model.getColumnIndex("Indices");
        int nameInd = model.getColumnIndex("Name");

        SimpleNodeModel[] nodes = new SimpleNodeModel[model.getRowCount()];

        for (int row = 0; row < model.getRowCount(); row++) {
            SimpleIntegerVectorModel indexModel = (SimpleIntegerVectorModel)model.getValueAt(row, indicesInd);
            int[] indices = new int[indexModel.getObjectCount()];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = indexModel.getInteger(i);
            }
            String name = (String)model.getValueAt(row, nameInd);
            nodes[row] = new SimpleNodeModel(indices, name);
        }

        // The root carries index -1, which countIndices and fillIndices skip, so it contributes no
        // position in AdvancedHierarchyDataModel.
        SimpleNodeModel root = new SimpleNodeModel(-1, rootName);

        // Every row, row 0 included, with a negative parent becomes a child of the new root.
        // Children are added in row order, which fixes their order in the tree and in any
        // flattened index array.
        for (int row = 0; row < model.getRowCount(); row++) {
            int parent = (Integer)model.getValueAt(row, parentInd);
            String name = (String)model.getValueAt(row, nameInd);
            if (parent >= 0) {
                nodes[row].setParent(nodes[parent]);
                nodes[parent].addChild(nodes[row]);
            } else {
                nodes[row].setParent(root);
                root.addChild(nodes[row]);
            }
        }

        return root;
    }

    /**
     * Creates one child per distinct value, in order of first appearance, each holding the rows
     * with that value. For example, values A, B, A give child A with [0, 2] and child B with [1]
     * under a root named after the column.
     */
    public final static NodeModel createNodeModel(ColumnModel model) {
        Hashtable nodes = new Hashtable();

        SimpleNodeModel root = new SimpleNodeModel(-1, model.getName());

        for (int i = 0; i < model.getRowCount(); i++) {
            SimpleNodeModel node;
            // Hashtable rejects null keys, so a null cell value throws NullPointerException here.
            if (nodes.containsKey(model.getObject(i))) {
                node = (SimpleNodeModel)nodes.get(model.getObject(i));
            } else {
                node = new SimpleNodeModel(model.getObject(i));
                nodes.put(model.getObject(i), node);
                root.addChild(node);
                node.setParent(root);
            }
            node.addIndex(i);
        }

        return root;
    }
}
