package com.daltevex.data.table;

import static org.junit.Assert.assertEquals;

import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.file.filter.RtfFileFilter;
import com.daltevex.util.file.filter.TextFileFilter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class TagCloudTableModelTest {

    private static Map<Object, Object> count(String document, AbstractFileFilter filter) throws Exception {
        TagCloudTableModel model = new TagCloudTableModel(
                new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)), filter);
        Map<Object, Object> counts = new LinkedHashMap<Object, Object>();
        for (int row = 0; row < model.getRowCount(); row++) {
            counts.put(model.getValueAt(row, 0), model.getValueAt(row, 1));
        }
        return counts;
    }

    @Test
    public void countsTheWordsOfAText() throws Exception {
        assertEquals("{one=1, fish=4, two=1, red=2, don't=1, blue=1, größe=1}",
                count("One fish, two fish;\nRed fish - red fish! Don't blue\tGröße", new TextFileFilter()).toString());
    }

    @Test
    public void countsTheTextOfAnRtfDocumentNotItsControlWords() throws Exception {
        assertEquals("{red=2, fish=2, blue=1}",
                count("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}\\f0 {\\b Red} fish,\\par blue \\i fish red\\par}", new RtfFileFilter()).toString());
    }

    @Test
    public void countsTheTextOfAnHtmlDocumentNotItsMarkup() throws Exception {
        assertEquals("{red=2, fish=2, blue=1}",
                count("<html><head><meta charset=\"iso-8859-1\"><style>p {color: red}</style></head>"
                        + "<body><p class=\"fish\">Red <b>fish</b>,</p><p>blue fish red</p></body></html>", new HtmlFileFilter()).toString());
    }
}
