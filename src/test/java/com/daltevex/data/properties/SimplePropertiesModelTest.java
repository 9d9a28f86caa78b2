/*
 * Tests a properties model that reads a tab-separated file of key, class-name and value rows. Each
 * value is converted to its type, and values are found by plain key or by a class name plus an
 * optional prefix. The `load` helper writes one fixed UTF-8 file into the temporary folder and
 * builds the model from its URL; most tests start from that model. Other tests cover listener
 * events from `setValue`, conversion to a table and back, and Java serialization. One test runs
 * this class's `main` in a second JVM whose default charset differs, to check that `reload`
 * decodes UTF-8.
 */
package com.daltevex.data.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daltevex.data.DataModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimplePropertiesModelTest {

    /**
     * The full class name serves as the key prefix in the file and as the main class the child JVM
     * runs.
     */
    private static final String C = SimplePropertiesModelTest.class.getName();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SimplePropertiesModel load() throws Exception {
        // `TemporaryFolder.newFile` throws if the file already exists, so `load` can be called at
        // most once per test.
        File file = folder.newFile("properties.txt");
        // The first row is a header. The `title` value ends in a space, `color` has uneven
        // spacing, `max` names a constant instead of a number, and the `bad` and `unknown` rows
        // cannot be converted.
        String text = "Key\tClass\tValue\n"
                + "size\tDouble\t1.5\n"
                + "count\tInteger\t3\n"
                + "visible\tBoolean\ttrue\n"
                + "title\tString\tGrüße \n"
                + "color\tColor\t0, 128,255\n"
                + "max\tInteger\tMAX_VALUE\n"
                + "bad\tInteger\tthree\n"
                + "unknown\tNoSuchClass\t1\n"
                + C + ".width\tInteger\t10\n"
                + C + ".small.width\tInteger\t5\n";
        // Encoded explicitly as UTF-8 so the non-ASCII letters of the title do not depend on the
        // platform charset.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new SimplePropertiesModel(file.toURI().toURL());
    }

    @Test
    public void loadsTypedValuesAndFindsThemByClassAndPrefix() throws Exception {
        SimplePropertiesModel model = load();
        assertEquals(1.5, model.getValue("size"));
        assertEquals(3, model.getValue("count"));
        assertEquals(Boolean.TRUE, model.getValue("visible"));
        // The trailing space written in the file is gone from the value.
        assertEquals("Grüße", model.getValue("title"));
        assertEquals(new Color(0, 128, 255), model.getColor("color"));
        // The word `MAX_VALUE` in the file is read as `Integer.MAX_VALUE`.
        assertEquals(Integer.MAX_VALUE, model.getValue("max"));
        // Rows that cannot be read are left out.
        assertFalse(model.isAvailable("bad"));
        assertFalse(model.isAvailable("unknown"));

        Class c = SimplePropertiesModelTest.class;
        // The key `C.small.width` exists, so the prefixed row wins over `C.width` and gives 5.
        assertEquals(5, model.getValue(c, "small", "width"));
        // There is no `C.large.width` row, so the lookup falls back to `C.width` and gives 10.
        assertEquals(10, model.getValue(c, "large", "width"));
        assertTrue(model.isAvailable(c, "large", "width"));
        // Neither `C.small.height` nor `C.height` exists.
        assertFalse(model.isAvailable(c, "small", "height"));
        // For an absent key the class-based lookup throws instead of returning null.
        try {
            model.getValue(c, "small", "height");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    /** Reloads the properties file args[0] and exits with 0 iff its title is read right. */
    public static void main(String[] args) throws Exception {
        SimplePropertiesModel model = new SimplePropertiesModel(new File(args[0]).toURI().toURL());
        // Calls `reload` after construction, so the file is read again in this JVM's default
        // charset setting.
        model.reload();
        // The exit code is the only result the parent process sees.
        System.exit("Grüße".equals(model.getValue("title")) ? 0 : 1);
    }

    @Test
    public void reloadReadsUtf8WhateverThePlatformCharset() throws Exception {
        // Called only to write `properties.txt` into the temporary folder.
        load();
        // The platform charset is fixed when a JVM starts: reload in one that has another.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), C,
                new File(folder.getRoot(), "properties.txt").getPath()).inheritIO().start();
        // `waitFor` returns the child's exit code, and 0 means the title was decoded correctly;
        // `inheritIO` puts the child's output in the test log.
        assertEquals(0, process.waitFor());
    }

    @Test
    public void setValueTellsListeners() {
        SimplePropertiesModel model = new SimplePropertiesModel();
        final List<PropertiesEvent> events = new ArrayList<PropertiesEvent>();
        model.addPropertiesListener(new PropertiesListener() {
            public void propertiesChanged(PropertiesEvent event) {
                events.add(event);
            }
        });
        model.setValue("a", 1);
        model.setValue("a", 2);
        model.setValue("a", null);

        // Three `setValue` calls give six events, two per call. Index 2 is the first event of the
        // second call and carries key `a`, new value 2 and old value 1. Index 3, the second event
        // of that call, has a null key.
        assertEquals(6, events.size());
        PropertiesEvent changed = events.get(2);
        assertEquals("a 2 1", changed.getKey() + " " + changed.getNewValue() + " " + changed.getOldValue());
        assertNull(events.get(3).getKey());
        // Setting null removes the key instead of storing a null value.
        assertFalse(model.isAvailable("a"));
    }

    @Test
    public void convertsToTableAndBack() throws Exception {
        SimplePropertiesModel model = load();
        DataModel table = PropertiesHelper.convertToDataModel(model);
        // One row per readable entry: ten data rows in the file minus `bad` and `unknown` gives 8.
        assertEquals(8, table.getRowCount());
        for (int row = 0; row < table.getRowCount(); row++) {
            if ("color".equals(table.getValueAt(row, 0))) {
                // Column 1 holds the full class name, and column 2 holds the value written back
                // without the spaces it had in the file.
                assertEquals("java.awt.Color 0,128,255", table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
            }
        }
        // A model built from the table holds a map equal to the original's.
        assertEquals(model.getMap(), new SimplePropertiesModel(table).getMap());
    }

    @Test
    public void survivesSerialization() throws Exception {
        SimplePropertiesModel model = load();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(model);
        out.close();
        // Deserializes a separate copy from the written bytes.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(model.getMap(), ((SimplePropertiesModel) copy).getMap());
    }
}
