/*
 * Loads delimited text, TM3, TreeML and tag-cloud inputs through DataSourceFactory and compares
 * each described table with expected text. The load helper writes the text as UTF-8 under the
 * given file name. It then lets the factory pick a reader from the file, or uses the named type
 * when one is given.
 */
package com.daltevex.data.source;

import static com.daltevex.data.source.TestFileHelper.describe;
import static com.daltevex.data.source.TestFileHelper.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.table.TreeMapTableModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TableModel load(String name, String text, String type) throws Exception {
        File file = write(new File(folder.getRoot(), name), text);
        DataSource dataSource = type == null ? DataSourceFactory.getDataSource(file) : DataSourceFactory.getDataSource(file, type);
        return dataSource.load(null);
    }

    @Test
    public void tabDelimited() throws Exception {
        // The second line declares the column classes, and the cell NULL loads as null.
        assertEquals("Name (String)\tSize (Integer)\nA\t1\nB\tnull",
                describe(load("typed.txt", "Name\tSize\nString\tInteger\nA\t1\nB\tNULL\n", null)));
        // Without a type line, "A\t1" is data and every column is String.
        assertEquals("Name (String)\tSize (String)\nA\t1",
                describe(load("untyped.txt", "Name\tSize\nA\t1\n", null)));

        // The column with an empty header is dropped together with its type and its values.
        TableModel table = load("empty.txt", "Name\t\tSize\nString\tString\tInteger\nA\t\t1\n", null);
        assertTrue(table instanceof TreeMapTableModel);
        assertEquals("Name (String)\tSize (Integer)\nA\t1", describe(table));

        // an image named relative to the table, not to the working directory
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "dot.png"));
        table = load("pics.txt", "id\tpicture\nString\tImage\nfirst\tdot.png\nthird\t\n", null);
        assertEquals(3, ((BufferedImage) table.getValueAt(0, 1)).getWidth());
        // An empty image cell loads as null rather than as an image.
        assertEquals(null, table.getValueAt(1, 1));
    }

    @Test
    public void commaDelimitedInIso88591() throws Exception {
        // The quoted "3,4" stays one value. The last line is split at its semicolon into Bern and
        // 1.
        File file = write(folder.newFile("cities.csv"), "City,Size\nZ\u00fcrich,\"3,4\"\nBern;1\n".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("City (String)\tSize (String)\nZ\u00fcrich\t3,4\nBern\t1", describe(DataSourceFactory.getDataSource(file).load(null)));

        // Latin-1 after a look-ahead of plain ASCII
        file = write(folder.newFile("late.csv"), ("City\n" + "Bern\n".repeat(900) + "Z\u00fcrich\n").getBytes(StandardCharsets.ISO_8859_1));
        // Rows 0 to 899 are Bern, so row 900 is the first with a non-ASCII byte, and its ü must
        // still decode correctly.
        assertEquals("Z\u00fcrich", DataSourceFactory.getDataSource(file).load(null).getValueAt(900, 0));
    }

    @Test
    public void hcilAndTreeML() throws Exception {
        // The columns after the declared ones form the String[] path. For B, the empty cells and
        // "heavy" in a FLOAT column load as null, and the trailing empty path cell is dropped.
        // 01/02/2003 is read as January 2.
        assertEquals("Name (String)\tSize (Integer)\tWeight (Double)\tWhen (Date)\tPath (String[])\n"
                        + "A\t3\t1.5\t2003-01-02\t[Root, Branch]\nB\tnull\tnull\tnull\t[Root]",
                describe(load("tree.tm3", "Name\tSize\tWeight\tWhen\nSTRING\tINTEGER\tFLOAT\tDATE\n"
                        + "A\t3\t1.5\t01/02/2003\tRoot\tBranch\nB\t\theavy\t\tRoot\t\n", null)));
        // the named DTD is not there and is not fetched
        assertEquals("name (String)\tsize (Integer)\tPath (String[])\na\t3\t[root]\nb\t4\t[root]",
                describe(load("tree.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE tree SYSTEM \"treeml.dtd\">\n<tree><declarations>"
                        + "<attributeDecl name=\"name\" type=\"String\"/><attributeDecl name=\"size\" type=\"Int\"/>"
                        + "</declarations><branch><attribute name=\"name\" value=\"root\"/>"
                        + "<leaf><attribute name=\"name\" value=\"a\"/><attribute name=\"size\" value=\"3\"/></leaf>"
                        + "<leaf><attribute name=\"name\" value=\"b\"/><attribute name=\"size\" value=\"4\"/></leaf>"
                        + "</branch></tree>", null)));
    }

    @Test
    public void tagClouds() throws Exception {
        String words = "Word (String)\tCount (Integer)\nthe\t2\ncloud\t1";
        // Words are lower-cased and punctuation is dropped, so "The" and "the" count as one word
        // with 2. A .txt file needs the explicit TextTagCloud type, since otherwise it is read as
        // tab-delimited.
        assertEquals(words, describe(load("words.txt", "The cloud, the", "TextTagCloud")));
        // The RTF control words and the bold group leave the same three words.
        assertEquals(words, describe(load("words.rtf", "{\\rtf1\\ansi {\\b The} cloud, the\\par}", null)));
        // The tags are removed and the same counts remain.
        assertEquals(words, describe(load("words.html", "<html><head><meta http-equiv=\"Content-Type\" "
                + "content=\"text/html; charset=iso-8859-1\"></head><body><p>The <b>cloud</b>, the</p></body></html>", null)));
    }
}
