/*
 * Checks DefaultTypemapModel, which maps type names to builders that turn a string into a value. A
 * type may carry a format in brackets, as in Double[#%]. The tests check that names and classes
 * map back to each other through getType and getClass. They also check that unknown names give no
 * builder and that bad input throws. A second test checks that the toString of built values can be
 * parsed again.
 */
package com.daltevex.data.typemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.data.array.ArrayModel;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.HighLowDouble;
import com.daltevex.data.type.StringDouble;
import com.daltevex.data.type.series.DoubleSeries;
import com.daltevex.hierarchy.Hierarchy;

import java.awt.Color;
import java.math.BigDecimal;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

public class DefaultTypemapModelTest {
    /**
     * One typemap instance is created for each test method, because JUnit builds a new test object
     * for each test.
     */
    private final DefaultTypemapModel typemap = new DefaultTypemapModel();

    /**
     * getBuilder is used here. Elsewhere, findBuilder gives null for a name it cannot resolve.
     */
    private Object create(String type, String source) throws Exception {
        return typemap.getBuilder(type).create(source);
    }

    @Test
    public void buildsEachListedTypeFromAString() throws Exception {
        assertEquals(3.5, create("Double", "3.5"));
        // The bracketed pattern is the number format, so "25%" parses to 0.25.
        assertEquals(0.25, create("Double[#%]", "25%"));
        // "42.9" gives 42, so a fractional Integer input is cut off and not rejected.
        assertEquals(42, create("Integer", "42.9"));
        assertEquals(new GregorianCalendar(2020, 1, 29).getTime(), create("Date[yyyy-MM-dd]", "2020-02-29"));
        assertEquals(Boolean.TRUE, create("Boolean", "true"));
        // Spaces around the commas are accepted.
        assertEquals(new Color(255, 128, 0), create("Color", "255, 128,0"));
        assertEquals("<b>bold</b>", create("HtmlString", "<b>bold</b>").toString());
        assertArrayEquals(new double[] {1, 2.5, Double.NaN}, ((DoubleSeries) create("DoubleSeries", "1,2.5,NaN")).getValues(), 0);
        assertArrayEquals(new String[] {"Europe", "France", "Paris"}, ((HierarchyElement) create("Hierarchy", "Europe/France/Paris")).getPath());

        final HighLowDouble highLow = (HighLowDouble) create("HighLowDouble", "10.5,12,9.25");
        assertEquals(10.5, highLow.getValue(), 0);
        assertEquals(12, highLow.getHigh(), 0);
        assertEquals(9.25, highLow.getLow(), 0);

        // The label "Paris, France" keeps its own comma, so only the last comma separates the
        // number from the label.
        final StringDouble labelled = (StringDouble) create("StringDouble", "Paris, France,2.1");
        assertEquals("Paris, France", labelled.getString());
        assertEquals(2.1, labelled.getDouble(), 0);

        assertArrayEquals(new String[] {"a", "b", "c"}, (String[]) create("StringPath", "a,b,c"));
        final ArrayModel vector = (ArrayModel) create("Vector", "x, y");
        assertEquals(2, vector.getObjectCount());
        assertEquals("y", vector.getObject(1));
        assertEquals(new URL("http://127.0.0.1/x"), create("URL", "http://127.0.0.1/x"));

        // any class with a String constructor, by full name or in java.lang
        assertEquals(new BigDecimal("1.50"), create("java.math.BigDecimal", "1.50"));
        assertEquals("ab", create("StringBuilder", "ab").toString());
    }

    @Test
    public void valuesWrittenWithToStringReadBack() throws Exception {
        // For each pair, the value built from the sample must equal the value built again from its
        // toString.
        final String[][] samples = {
                {"Color", "1,2,3"}, {"HtmlString", "<i>x</i>"}, {"DoubleSeries", "1,-2.5"},
                {"Hierarchy", "/a/b/"}, {"HighLowDouble", "1,2,0.5"}, {"StringDouble", "x,y,3"}};
        for (String[] sample : samples) {
            final Object value = create(sample[0], sample[1]);
            assertEquals(sample[0], value, create(sample[0], value.toString()));
        }
        // The leading and trailing slashes are not kept in toString, yet the round trip above
        // still gives an equal value.
        assertEquals("a/b", create("Hierarchy", "/a/b/").toString());
        assertEquals("1.0,2.0,0.5", create("HighLowDouble", "1,2,0.5").toString());
    }

    @Test
    public void getTypeGivesTheNameBack() throws Exception {
        // Every listed type name must survive name to class to name.
        for (int i = 0; i < typemap.getTypeCount(); i++) {
            final String name = typemap.getType(i);
            assertEquals(name, typemap.getType(typemap.getClass(name)));
        }
        assertEquals("Color", typemap.getType(Color.class));
        assertEquals("Hierarchy", typemap.getType(Hierarchy.class));
        assertEquals("Vector", typemap.getType(Vector.class));
        // A class with no listed short name is reported by its full class name.
        assertEquals("java.math.BigDecimal", typemap.getType(BigDecimal.class));
    }

    @Test
    public void unknownTypesAndBadValuesFail() throws Exception {
        assertNull(typemap.findBuilder("Paris"));
        // java.lang.Object has no String constructor, so no builder is found.
        assertNull(typemap.findBuilder("java.lang.Object"));   // no String constructor
        for (String[] bad : new String[][] {{"HighLowDouble", "1,2"}, {"StringDouble", "no number"}, {"Color", "red"}}) {
            try {
                create(bad[0], bad[1]);
                // The AssertionError is not an IllegalArgumentException, so the catch below does
                // not take it and the test fails.
                throw new AssertionError(bad[0] + " accepted " + bad[1]);
            } catch (IllegalArgumentException expected) {
                // NumberFormatException is one too
            }
        }
    }
}
