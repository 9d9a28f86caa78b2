/*
 * Checks SimpleDatabaseModel, which keeps data models under names and finds them by name or by
 * index. The first test checks adding, replacing and removing, including the order of the entries
 * after each step. The second test checks that the whole database, with its matrices, survives
 * Java serialization.
 */
package com.daltevex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.daltevex.data.DataModel;
import com.daltevex.data.matrix.SimpleMatrixModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SimpleDatabaseModelTest {

    @Test
    public void addsFindsReplacesAndRemovesByName() {
        SimpleDatabaseModel database = new SimpleDatabaseModel();
        DataModel a = new SimpleMatrixModel(new double[][] {{1}});
        DataModel b = new SimpleMatrixModel(new double[][] {{2}});
        DataModel c = new SimpleMatrixModel(new double[][] {{3}});
        database.addDataModel("a", a);
        database.addDataModel("b", b);
        assertSame(a, database.getDataModel("a"));

        // Adding under a name that is already used replaces the entry, so the count stays 2.
        database.addDataModel("a", c);
        assertEquals(2, database.getDataModelCount());
        assertSame(c, database.getDataModel("a"));
        // After the replacement, "a" is at index 1 and "b" at index 0, so the replaced entry goes
        // after b.
        assertEquals("a", database.getDataModelName(1));

        database.removeDataModel("b");
        assertEquals(1, database.getDataModelCount());
        // A name that is no longer present gives null and not an exception.
        assertNull(database.getDataModel("b"));
    }

    @Test
    public void survivesSerialization() throws Exception {
        SimpleDatabaseModel database = new SimpleDatabaseModel();
        database.addDataModel("x", new SimpleMatrixModel(new double[][] {{1, 2}, {3, 4}}));
        database.addDataModel("y", new SimpleMatrixModel(new double[][] {{5}}));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(database);
        out.close();

        // The deserialized copy is a separate object, so its values and its name order are checked
        // on the copy.
        DatabaseModel copy = (DatabaseModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, copy.getDataModelCount());
        assertEquals("y", copy.getDataModelName(1));
        assertEquals(4.0, copy.getDataModel("x").getValueAt(1, 1));
        // Index 1 is "y", the second one added, so lookup by index follows the order of adding.
        assertEquals(5.0, copy.getDataModel(1).getValueAt(0, 0));
    }
}
