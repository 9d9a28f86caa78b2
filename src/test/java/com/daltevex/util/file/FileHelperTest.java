/*
 * Checks FileHelper's static name helpers, three file filters, CharsetToolkit's charset guessing,
 * a font model's round trip through text and a word distance, all with JUnit 4. Inputs are built
 * in memory or under the temporary folder rule. The read helper decodes bytes through
 * CharsetToolkit, and concat puts a byte order mark in front of encoded text.
 */
package com.daltevex.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevex.data.metaphone.LevensteinMethaphoneModel;
import com.daltevex.font.SimpleFontModel;
import com.daltevex.util.file.filter.FilesOnlyFileFilter;
import com.daltevex.util.file.filter.ODFSpreadsheetFileFilter;
import com.daltevex.util.file.filter.TabDelimitedFileFilter;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void namesSuffixesAndFilters() throws Exception {
        // Suffixes come from the file name alone, so the dot in the directory b.c is not used and
        // README gives null; .profile also gives null, since its only dot leads the name.
        assertEquals("csv", FileHelper.getSuffix(new File("/a/b.c/data.csv")));
        assertNull(FileHelper.getSuffix("/a/b.c/README"));
        assertNull(FileHelper.getSuffix(".profile"));
        // getName drops only the last suffix, so .tar stays; getPath drops the name and the
        // separator before it.
        assertEquals("archive.tar", FileHelper.getName("archive.tar.gz"));
        assertEquals("/a/b", FileHelper.getPath("/a/b/data.csv"));

        TabDelimitedFileFilter tab = new TabDelimitedFileFilter();
        // The tab filter matches txt in any case, accepts directories and judges a URL by the
        // suffix of its path; FilesOnlyFileFilter wraps it and turns directories away.
        assertTrue(tab.accept(new File("x.TXT")));
        assertFalse(tab.accept(new File("x.csv")));
        assertTrue(tab.accept(folder.getRoot()));
        assertTrue(tab.accept(new URL("http://host/data.txt")));
        assertFalse(tab.accept(new URL("http://host/data")));
        assertFalse(new FilesOnlyFileFilter(tab).accept(folder.getRoot()));
        assertTrue(new ODFSpreadsheetFileFilter().getDescription().contains("*.ods"));
    }

    @Test
    public void charsetIsGuessedFromMarkOrContent() throws Exception {
        String text = "Größe\tÄrger";
        assertEquals(text, read(text.getBytes(StandardCharsets.UTF_8)));
        // EF BB BF and FF FE are the UTF-8 and UTF-16LE byte order marks; each must be recognised
        // and kept out of the decoded text.
        assertEquals(text, read(concat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, text.getBytes(StandardCharsets.UTF_8))));
        assertEquals(text, read(concat(new byte[]{(byte) 0xFF, (byte) 0xFE}, text.getBytes(StandardCharsets.UTF_16LE))));
        // The Latin-1 bytes for ö, ß and Ä are not valid UTF-8 and carry no mark, so the charset
        // given as second argument is expected to decide.
        assertEquals(text, new BufferedReader(new CharsetToolkit(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)),
                StandardCharsets.ISO_8859_1).getReader()).readLine());
    }

    @Test
    public void fontsAndWordDistances() {
        SimpleFontModel font = new SimpleFontModel(new Font("Serif", Font.BOLD, 14));
        Font back = new SimpleFontModel(font.toString()).getFont();
        assertEquals(Font.BOLD, back.getStyle());
        assertEquals(14, back.getSize());
        assertEquals("Serif", back.getName());
        // kitten to sitting takes 3 edits (k to s, e to i, g added) and empty to word takes 4
        // insertions; the 0 is the allowed difference in the double compare.
        assertEquals(3, new LevensteinMethaphoneModel("kitten").distance(new LevensteinMethaphoneModel("sitting")), 0);
        assertEquals(4, new LevensteinMethaphoneModel("").distance(new LevensteinMethaphoneModel("word")), 0);
    }

    private static String read(byte[] bytes) throws IOException {
        return new BufferedReader(new CharsetToolkit(new ByteArrayInputStream(bytes)).getReader()).readLine();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
