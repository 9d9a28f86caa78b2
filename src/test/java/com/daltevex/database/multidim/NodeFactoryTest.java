/*
 * Checks NodeFactory, which builds NodeModel trees from a data model of parent, indices and name
 * rows, or from one column. It then checks AdvancedHierarchyDataModel, which uses such trees to
 * choose and order the rows and columns of a table. Trees are compared as text made by render.
 */
package com.daltevex.database.multidim;

import static org.junit.Assert.assertEquals;

import com.daltevex.FundOScope.vector.SimpleIntegerVectorModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.column.SimpleColumnModel;
import com.daltevex.data.row.SimpleRowModel;

import org.junit.Test;

public class NodeFactoryTest {

    /**
     * In each node row, column 0 is the parent's row index, column 1 the node's index list, and
     * column 2 its name.
     */
    private static final Object[] NAMES = {"Parent", "Indices", "Name"};
    private static final Class[] CLASSES = {Integer.class, SimpleIntegerVectorModel.class, String.class};

    /** Rows of parent (row index), indices and name. */
    private static DataModel nodes(Object[][] rows) {
        RowMajorDataModel dataModel = new RowMajorDataModel(NAMES, CLASSES);
        for (Object[] row : rows) {
            // The index text, such as "2,0", is replaced in the row by a SimpleIntegerVectorModel
            // before the row is added.
            row[1] = new SimpleIntegerVectorModel((String) row[1]);
            dataModel.addRowModel(new SimpleRowModel(row, CLASSES, NAMES));
        }
        return dataModel;
    }

    /**
     * Renders a node as name[indices], followed by its children in parentheses separated by
     * spaces, for example a[2,0](a1[3]).
     */
    private static String render(NodeModel node) {
        StringBuilder s = new StringBuilder().append(node.getName()).append("[");
        for (int i = 0; i < node.getIndexCount(); i++) {
            s.append(i > 0 ? "," : "").append(node.getIndex(i));
        }
        s.append("]");
        for (int i = 0; i < node.getChildCount(); i++) {
            s.append(i == 0 ? "(" : " ").append(render(node.getChild(i)));
        }
        return s.append(node.getChildCount() > 0 ? ")" : "").toString();
    }

    @Test
    public void buildsTreesFromDataModels() {
        DataModel withRoot = nodes(new Object[][] {
                {-1, "", "all"}, {0, "2,0", "a"}, {0, "1", null}, {1, "3", "a1"}});
        // The row with parent -1 becomes the root. The row with a null name renders with an empty
        // name, as "[1]".
        assertEquals("all[](a[2,0](a1[3]) [1])", render(NodeFactory.createNodeModel(withRoot)));

        DataModel withoutRoot = nodes(new Object[][] {{-1, "2,0", "a"}, {-1, "1", "b"}, {0, "3", "a1"}});
        // There are several rows with parent -1, so the given name "top" becomes a new root with
        // index -1 and those rows become its children.
        assertEquals("top[-1](a[2,0](a1[3]) b[1])", render(NodeFactory.createNodeModel(withoutRoot, "top")));
    }

    @Test
    public void buildsTreeFromColumnModel() {
        SimpleColumnModel column = new SimpleColumnModel("City", String.class, new Object[] {"Bern", "Genf", "Bern", "Basel"});
        // Equal values are grouped into one node that holds all their row indices. Nodes follow
        // the order of first occurrence, so Bern gets [0,2] before Genf [1] and Basel [3].
        assertEquals("City[-1](Bern[0,2] Genf[1] Basel[3])", render(NodeFactory.createNodeModel(column)));
    }

    @Test
    public void ordersRowsAndColumnsByTrees() {
        Object[] names = {"Id", "City", "Value"};
        Class[] classes = {Integer.class, String.class, Double.class};
        RowMajorDataModel data = new RowMajorDataModel(names, classes);
        Object[] cities = {"Bern", "Genf", "Bern", "Basel"};
        for (int row = 0; row < cities.length; row++) {
            data.addRowModel(new SimpleRowModel(new Object[] {row, cities[row], row * 1.5}, classes, names));
        }
        NodeModel rowTree = NodeFactory.createNodeModel(new SimpleColumnModel("City", String.class, cities));
        // The column tree's leaves name column 2 and then column 0, so the ordered table shows
        // Value and then Id.
        NodeModel columnTree = NodeFactory.createNodeModel(nodes(new Object[][] {{-1, "2", "v"}, {-1, "0", "id"}}), "columns");

        AdvancedHierarchyDataModel ordered = new AdvancedHierarchyDataModel(data, rowTree, columnTree);
        assertEquals(2, ordered.getColumnCount());
        assertEquals("Value", ordered.getColumnName(0));
        for (int row = 0; row < 4; row++) {
            // The rows follow the row tree: Bern's rows 0 and 2, then Genf's row 1, then Basel's
            // row 3.
            assertEquals(new int[] {0, 2, 1, 3}[row], ordered.getValueAt(row, 1));
        }
        // Ordered row 1 is row 2 of the data, whose Value is 2 × 1.5 = 3.0.
        assertEquals(3.0, ordered.getValueAt(1, 0));
        // Without trees, rows and columns keep the data's order.
        assertEquals("Genf", new AdvancedHierarchyDataModel(data, null, null).getValueAt(1, 1));
    }
}
