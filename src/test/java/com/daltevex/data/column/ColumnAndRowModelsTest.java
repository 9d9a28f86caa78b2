/*
 * Checks several column models: simple, read-only cached, growable, listings of column classes and
 * names, and a tree view. It also checks row models taken from a table, built by reflection or
 * joined, and a comma-separated array model. It uses a two-row Swing table whose second Count cell
 * is null, and MatrixModelsTest.roundTrip for Java serialization.
 */
package com.daltevex.data.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.DataModel;
import com.daltevex.data.array.SimpleArrayModel;
import com.daltevex.data.matrix.MatrixModelsTest;
import com.daltevex.data.row.GenericRowModelAdapter;
import com.daltevex.data.row.RowModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.data.writer.TableModelDataModel;

import java.awt.Point;

import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ColumnAndRowModelsTest {

    /**
     * The default getColumnClass of AbstractTableModel gives Object for every column, so the
     * anonymous subclass reports String and Integer.
     */
    private final DataModel table = new TableModelDataModel(new DefaultTableModel(
            new Object[][]{{"a", 1}, {"b", null}}, new Object[]{"Name", "Count"}) {
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Integer.class;
        }
    });

    @Test
    public void columnModels() throws Exception {
        // The null second value makes row 1 unavailable until setObject fills it.
        SimpleColumnModel<String> simple = new SimpleColumnModel<String>("Name", String.class, new Object[]{"x", null}, true);
        assertFalse(simple.isAvailable(1));
        simple.setObject(1, "y");
        assertEquals("y", simple.getObject(1));
        // The copy keeps the name and the value set after construction, so both survive
        // serialization.
        SimpleColumnModel<String> copy = MatrixModelsTest.roundTrip(simple);
        assertEquals("Name", copy.getName());
        assertEquals("y", copy.getObject(1));

        // false makes a read-only cache over simple. A write must throw a RuntimeException and
        // leave the cached "x" in place.
        CacheColumnModel readOnly = new CacheColumnModel(simple, false);
        try {
            readOnly.setObject(0, "z");
            throw new AssertionError("a read-only column took a value");
        } catch (RuntimeException expected) {
            assertEquals("x", readOnly.getObject(0));
        }

        MutableColumnModel<Integer> mutable = new MutableColumnModel<Integer>(Integer.class, "N");
        mutable.addObject(3);
        mutable.addObject(null);
        assertEquals(2, mutable.getObjectCount());
        assertFalse(mutable.isAvailable(1));

        // ClassColumnModel has one row per table column and gives the simple name of each column
        // class, so row 1 is "Integer". ColumnNameColumnModel lists the column names in the same
        // way.
        ClassColumnModel classes = new ClassColumnModel(table);
        assertEquals(2, classes.getRowCount());
        assertEquals("Integer", classes.getObject(1));
        assertEquals("Count", new ColumnNameColumnModel(table).getObject(1));

        ColumnTreeModelAdapter tree = new ColumnTreeModelAdapter(simple);
        assertEquals(2, tree.getChildCount(tree.getRoot()));
        assertEquals("Name", tree.getRoot().toString());
        Object child = tree.getChild(tree.getRoot(), 0);
        assertTrue(tree.isLeaf(child));
        // Editing a leaf through its tree path writes "w" back into row 0 of simple, so the tree
        // works on the column itself.
        tree.valueForPathChanged(new TreePath(new Object[]{tree.getRoot(), child}), "w");
        assertEquals("w", simple.getObject(0));
    }

    @Test
    public void rowModelsAndTableView() throws Exception {
        RowModel second = table.getRowModel(1);
        assertEquals("b", second.getObject(0));
        // The null Count of row "b" reads as not available in the row model too.
        assertFalse(second.isAvailable(1));
        assertEquals(1, table.getColumnIndex("Count"));
        // An unknown column name gives -1 rather than an exception.
        assertEquals(-1, table.getColumnIndex("None"));

        // Names come from the methods: "getX" loses its get prefix and becomes "X", while
        // "toString" keeps its name. getMembership gives the method's return type, double for
        // getX.
        GenericRowModelAdapter point = new GenericRowModelAdapter(new Point(3, 4),
                new java.lang.reflect.Method[]{Point.class.getMethod("getX"), Point.class.getMethod("toString")});
        assertEquals("X", point.getName(0));
        assertEquals("toString", point.getName(1));
        assertEquals(3.0, point.getObject(0));
        assertEquals(double.class, point.getMembership(0));

        // Joining the two-column table row with the two-column reflected row gives four columns.
        // The second part's names and values move to indices 2 and 3, and the first part keeps its
        // availability.
        SimpleRowModel joined = new SimpleRowModel(second, point);
        assertEquals(4, joined.getColumnCount());
        assertFalse(joined.isAvailable(1));
        assertEquals("X", joined.getName(2));
        assertEquals(3.0, joined.getObject(2));

        // The parser splits at commas and trims spaces, so "a, b,c" gives three items and prints
        // back as "a,b,c".
        SimpleArrayModel array = MatrixModelsTest.roundTrip(new SimpleArrayModel("a, b,c"));
        assertEquals(3, array.getObjectCount());
        assertEquals("b", array.getObject(1));
        assertEquals("a,b,c", array.toString());
        // A null value of class String stays null.
        assertNull(new SimpleRowModel(new Object[]{null}, new Class[]{String.class}, new Object[]{"n"}).getObject(0));
    }
}
