/*
 * Counts words in one pass, in the constructor. A Swing editor kit chosen by the file filter
 * parses the stream into a document. The document's plain text is lowercased and scanned with
 * WORD, and every match updates the counts. The list keeps each word once, in first-seen order,
 * and supplies the rows, while the map holds the counts, so a new word must enter both together.
 */
package com.daltevex.data.table;

import com.daltevex.util.file.CharsetToolkit;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.file.filter.RtfFileFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Counts the words of a document. The file filter tells how the stream is read: RTF for a
 * {@link RtfFileFilter}, HTML for a {@link HtmlFileFilter}, plain text otherwise. Words are
 * compared in lower case and listed in the order they first appear.
 * <p/>
 * Table:
 * <code><pre>
 * row | column                      | column name             | column type
 * ---------------------------------------------------------------------------
 * *   | 0                           | Word                    | String
 * *   | 1                           | Count                   | Integer
 * ---------------------------------------------------------------------------
 * </pre></code>
 */
public class TagCloudTableModel extends AbstractTableModel {

    /**
     * A word is a run of letters or digits, optionally joined by single apostrophes: "don't" is
     * one word, "'quoted'" gives "quoted", and "well-known" gives "well" and "known".
     */
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+('[\\p{L}\\p{N}]+)*");

    private final List<String> words = new ArrayList<String>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public TagCloudTableModel(InputStream in, AbstractFileFilter fileFilter) throws IOException {
        EditorKit kit;
        if (fileFilter instanceof RtfFileFilter) {
            kit = new RTFEditorKit();
        } else if (fileFilter instanceof HtmlFileFilter) {
            kit = new HTMLEditorKit();
        } else {
            kit = new DefaultEditorKit();
        }
        Document document = kit.createDefaultDocument();
        // Tells the HTML reader to ignore a charset named in the page, because the characters
        // already arrive decoded from the reader passed in.
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        String text;
        try {
            if (kit instanceof RTFEditorKit) {
                // The RTF kit parses the byte stream itself; the other kits get characters decoded
                // by CharsetToolkit.
                kit.read(in, document, 0);
            } else {
                kit.read(new CharsetToolkit(in).getReader(), document, 0);
            }
            text = document.getText(0, document.getLength());
        } catch (BadLocationException e) {
            throw new IOException(e);
        }

        // Locale.ROOT keeps lowercasing the same under every default locale.
        Matcher matcher = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (matcher.find()) {
            String word = matcher.group();
            Integer count = counts.get(word);
            // A word seen for the first time is appended to the list and counted from 0, so "a b
            // a" yields the rows ("a", 2) and ("b", 1).
            if (count == null) {
                words.add(word);
                count = 0;
            }
            counts.put(word, count + 1);
        }
    }

    @Override
    public int getRowCount() {
        return words.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String word = words.get(rowIndex);
        // Any column other than 0 answers the count.
        return columnIndex == 0 ? word : counts.get(word);
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return "Word";
            case 1: return "Count";
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0: return String.class;
            case 1: return Integer.class;
        }
        return null;
    }
}
