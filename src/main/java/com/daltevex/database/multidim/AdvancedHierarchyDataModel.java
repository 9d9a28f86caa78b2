/*
 * Shows another DataModel through two index arrays, so view row r is source row rowIndices[r] and
 * likewise for columns. The constructor flattens each NodeModel tree depth-first, taking a node's
 * own non-negative indices before those of its children; a null tree gives the identity mapping.
 * Every accessor translates view coordinates through the arrays and then delegates, so rows and
 * columns can be reordered, repeated or left out.
 */
package com.daltevex.database.multidim;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

/**
 * A {@link DataModel} that reorders rows and columns according to the structure of
 * a hierarchy.
 */
public class AdvancedHierarchyDataModel extends AbstractDataModel {

    private int[] rowIndices;
    private int[] columnIndices;
    private DataModel dataModel;

    /**
     * Counting first sizes the array exactly, then filling walks the tree in the same order.
     */
    public AdvancedHierarchyDataModel(DataModel dataModel, NodeModel rowTree, NodeModel columnTree) {
        this.dataModel = dataModel;
        if (rowTree == null) {
            rowIndices = new int[dataModel.getRowCount()];
            for (int i = 0; i < dataModel.getRowCount(); i++) {
                rowIndices[i] = i;
            }
        } else {
            rowIndices = new int[countIndices(rowTree, 0)];
            fillIndices(rowTree, rowIndices, 0);
        }
        if (columnTree == null) {
            columnIndices = new int[dataModel.getColumnCount()];
            for (int i = 0; i < dataModel.getColumnCount(); i++) {
                columnIndices[i] = i;
            }
        } else {
            columnIndices = new int[countIndices(columnTree, 0)];
            fillIndices(columnTree, columnIndices, 0);
        }
    }

    /**
     * The running count is threaded through the recursion and returned. For example, a root with
     * index -1 and children holding [2] and [0, 1] counts 3, because negative indices are skipped.
     */
    private int countIndices(NodeModel node, int count) {
        for (int i = 0; i < node.getIndexCount(); i++) {
            if (node.getIndex(i) >= 0) {
                count++;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            count = countIndices(node.getChild(i), count);
        }
        return count;
    }

    /**
     * Writes indices in the same order as countIndices and returns the next free slot; the example
     * tree yields [2, 0, 1], so view row 0 reads source row 2.
     */
    private int fillIndices(NodeModel node, int[] indices, int count) {
        for (int i = 0; i < node.getIndexCount(); i++) {
            if (node.getIndex(i) >= 0) {
                indices[count++] = node.getIndex(i);
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            count = fillIndices(node.getChild(i), indices, count);
        }
        return count;
    }

    /**
     * Indices are checked before delegating, so a -1 in either array reports the cell as not
     * available.
     */
    public boolean isAvailable(int row, int column) {
        if (rowIndices[row] != -1 && columnIndices[column] != -1) {
            return dataModel.isAvailable(rowIndices[row], columnIndices[column]);
        } else {
            return false;
        }
    }

    public Object getValueAt(int row, int column) {
        return dataModel.getValueAt(rowIndices[row], columnIndices[column]);
    }

    public Object getColumnName(int column) {
        return dataModel.getColumnName(columnIndices[column]);
    }

    public Class getColumnClass(int column) {
        return dataModel.getColumnClass(columnIndices[column]);
    }

    /**
     * The counts come from the flattened arrays, not from the source model.
     */
    public int getRowCount() {
        return rowIndices.length;
    }

    public int getColumnCount() {
        return columnIndices.length;
    }
}
