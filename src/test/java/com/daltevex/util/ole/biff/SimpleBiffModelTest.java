/*
 * Checks that SimpleBiffModel reads sheet names, sizes and cell values from a BIFF8 Workbook
 * stream into a WorkbookModel. The first five tests have Apache POI write real workbooks and read
 * them back through SimpleBbdModel. These cover shared strings split over CONTINUE records, 16-bit
 * text, rich text and a small stream. The last three write records by hand into a ByteBuffer and
 * wrap it in a SimpleOleInputStream with no compound file around it; bof, boundsheet and rk each
 * append one record.
 */
package com.daltevex.util.ole.biff;

import com.daltevex.util.ole.PpsBlockModel;
import com.daltevex.util.ole.SimpleBbdModel;
import com.daltevex.util.ole.SimpleOleInputStream;
import com.daltevex.util.ole.biff.sheet.SheetModel;
import com.daltevex.util.ole.biff.workbook.WorkbookModel;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SimpleBiffModelTest {

    @Test
    public void readsBothSheetsOfAnHssfWorkbook() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        Sheet text = poi.createSheet("text");
        // Ω has no 8-bit form, so this shared string is stored in 16-bit characters, unlike the
        // 8-bit strings that follow.
        text.createRow(0).createCell(1).setCellValue("Grüße Ω");
        // enough distinct strings that the SST record goes on in CONTINUE records
        for (int r = 1; r < 400; r++) text.createRow(r).createCell(0).setCellValue("string number " + r + " of the text sheet");
        Sheet numbers = poi.createSheet("numbers");
        for (int r = 0; r < 50; r++) {
            Row row = numbers.createRow(r);
            row.createCell(0).setCellValue(r);
            row.createCell(2).setCellValue(r / 8.0 - 3);
        }
        WorkbookModel workbook = read(poi);

        assertEquals(2, workbook.getSheetModelCount());
        SheetModel t = workbook.getSheetModel(0);
        assertEquals("text", t.getName());
        // Row 0 holds only column 1 and the other rows only column 0, yet the counts are 400 and
        // 2, so they run to the highest index used in any row.
        assertEquals(400, t.getRowCount());
        assertEquals(2, t.getColumnCount());
        assertEquals("Grüße Ω", t.getObject(0, 1));
        assertEquals("string number 1 of the text sheet", t.getObject(1, 0));
        assertEquals("string number 399 of the text sheet", t.getObject(399, 0));
        SheetModel n = workbook.getSheetModel(1);
        assertEquals("numbers", n.getName());
        assertEquals(50, n.getRowCount());
        // Only columns 0 and 2 are written, so the count is 3 and column 1 reads null; numbers
        // come back as Double even when written from an int.
        assertEquals(3, n.getColumnCount());
        assertEquals(49.0, n.getObject(49, 0));
        assertEquals(2.0 / 8 - 3, n.getObject(2, 2));
        assertEquals(null, n.getObject(2, 1));
    }

    @Test
    public void readsSmallWorkbookFromTheMiniStream() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        // a Workbook stream under 4096 bytes, its first sheet named in 16-bit characters
        Row first = poi.createSheet("Данные").createRow(0);
        first.createCell(0).setCellValue("x");
        first.createCell(1).setCellValue(2.5);
        Row second = poi.createSheet("b").createRow(1);
        second.createCell(0).setCellValue(7);
        second.createCell(1).setCellValue("y");

        WorkbookModel workbook = read(poi);
        assertEquals(2, workbook.getSheetModelCount());
        assertEquals("Данные", workbook.getSheetModel(0).getName());
        assertEquals("x", workbook.getSheetModel(0).getObject(0, 0));
        assertEquals(2.5, workbook.getSheetModel(0).getObject(0, 1));
        assertEquals("b", workbook.getSheetModel(1).getName());
        assertEquals(7.0, workbook.getSheetModel(1).getObject(1, 0));
        assertEquals("y", workbook.getSheetModel(1).getObject(1, 1));
    }

    @Test
    public void readsWideSharedStringsSplitOverContinueRecords() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        Sheet sheet = poi.createSheet("wide");
        // string 500 runs over more than one CONTINUE record
        for (int r = 0; r < 1000; r++) sheet.createRow(r).createCell(0).setCellValue(r == 500 ? "Ж".repeat(9000) : "Κείμενο " + r + " данных 数据");

        SheetModel s = read(poi).getSheetModel(0);
        // POI's own cell value is the expected text, so the Greek, Cyrillic and Chinese strings
        // after the long one must keep their SST indexes.
        for (int r = 0; r < 1000; r++) assertEquals(sheet.getRow(r).getCell(0).getStringCellValue(), s.getObject(r, 0));
    }

    @Test
    public void readsRichTextAsPlainText() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        Font bold = poi.createFont();
        bold.setBold(true);
        HSSFRichTextString rich = new HSSFRichTextString("partly bold text");
        // Characters 7 to 11 get the bold font, so the shared string carries formatting runs after
        // its characters, and the reader has to step over them.
        rich.applyFont(7, 11, bold);
        Row row = poi.createSheet("rich").createRow(0);
        row.createCell(0).setCellValue(rich);
        row.createCell(1).setCellValue("after");

        SheetModel s = read(poi).getSheetModel(0);
        assertEquals("partly bold text", s.getObject(0, 0));
        // after is the next shared string, so it reads right only if the runs before it were
        // skipped by their full length.
        assertEquals("after", s.getObject(0, 1));
    }

    @Test
    public void readsRichSharedStringsWhoseRunsGoOnInContinueRecords() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        Font bold = poi.createFont();
        bold.setBold(true);
        Sheet sheet = poi.createSheet("rich");
        for (int r = 0; r < 600; r++) {
            HSSFRichTextString rich = new HSSFRichTextString("rich text " + r);
            rich.applyFont(0, 4, bold);
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue(rich);
            row.createCell(1).setCellValue("plain " + r);
        }

        SheetModel s = read(poi).getSheetModel(0);
        for (int r = 0; r < 600; r++) {
            assertEquals("rich text " + r, s.getObject(r, 0));
            assertEquals("plain " + r, s.getObject(r, 1));
        }
    }

    @Test
    public void skipsExtendedStringDataThatGoesOnInAContinueRecord() {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        bof(b, 0x5);
        int sheetPositionAt = boundsheet(b);
        // "ab" with 6 bytes of phonetic data, 2 of them in the SST record, 4 in the CONTINUE record before "cd"
        b.putShort((short) 0xFC).putShort((short) 19).putInt(2).putInt(2).putShort((short) 2).put((byte) 4).putInt(6).put("ab".getBytes()).putShort((short) 0);
        // CONTINUE of 9 bytes: the last 4 extended bytes come first with no option byte in front,
        // then cd with count 2, option 0 and its two characters.
        b.putShort((short) 0x3C).putShort((short) 9).putInt(0).putShort((short) 2).put((byte) 0).put("cd".getBytes());
        b.putShort((short) 0x0A).putShort((short) 0);
        // The sheet's BOF starts here, so its stream offset is patched into the BOUNDSHEET written
        // before.
        b.putInt(sheetPositionAt, b.position());
        bof(b, 0x10);
        // Two LABELSST records: row 0, columns 0 and 1, format 0, shared string indexes 0 and 1,
        // so index 1 finds cd only if the 4 extended bytes were skipped.
        b.putShort((short) 0xFD).putShort((short) 10).putShort((short) 0).putShort((short) 0).putShort((short) 0).putInt(0);
        b.putShort((short) 0xFD).putShort((short) 10).putShort((short) 0).putShort((short) 1).putShort((short) 0).putInt(1);
        b.putShort((short) 0x0A).putShort((short) 0);

        SheetModel s = read(b).getSheetModel(0);
        assertEquals("ab", s.getObject(0, 0));
        assertEquals("cd", s.getObject(0, 1));
    }

    @Test
    public void leavesOutChartSubstreamsInAndBetweenSheets() {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        bof(b, 0x5);
        int sheetPositionAt = boundsheet(b);
        b.putShort((short) 0x0A).putShort((short) 0);   // numbers only: no SST record
        bof(b, 0x20);                                   // a chart sheet with its cached values
        // (7 << 2) | 2 sets bit 1 for an integer RK, giving 7; neither this 7 nor the embedded 8
        // may reach the sheet.
        rk(b, 0, 0, (7 << 2) | 2);
        b.putShort((short) 0x0A).putShort((short) 0);
        b.putInt(sheetPositionAt, b.position());
        bof(b, 0x10);
        rk(b, 0, 0, (1 << 2) | 2);
        bof(b, 0x20);                                   // a chart embedded in the sheet
        rk(b, 0, 0, (8 << 2) | 2);
        b.putShort((short) 0x0A).putShort((short) 0);
        // This cell comes after the embedded chart's EOF, so the sheet has to go on past that EOF;
        // the chart's 8 at (0, 0) must not replace the sheet's 1.
        rk(b, 1, 0, (2 << 2) | 2);
        b.putShort((short) 0x0A).putShort((short) 0);

        WorkbookModel workbook = read(b);
        assertEquals(1, workbook.getSheetModelCount());
        assertEquals(1.0, workbook.getSheetModel(0).getObject(0, 0));
        assertEquals(2.0, workbook.getSheetModel(0).getObject(1, 0));
    }

    @Test
    public void readsLabelAndRkCells() {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        bof(b, 0x5);
        // An inline BOUNDSHEET: the 4-byte offset and 2 option bytes, then the short 1 writes name
        // length 1 and the 8-bit flag 0 together, then s.
        b.putShort((short) 0x85).putShort((short) 9).putInt(0).putShort((short) 0).putShort((short) 1).put((byte) 's');
        int sheetPositionAt = b.position() - 9;
        b.putShort((short) 0xFC).putShort((short) 8).putInt(0).putInt(0);
        b.putShort((short) 0x0A).putShort((short) 0);
        b.putInt(sheetPositionAt, b.position());
        bof(b, 0x10);
        // LABEL of 11 data bytes: row, column and format 0, then count 2, option 0 and ab held in
        // the record itself rather than in the SST.
        b.putShort((short) 0x204).putShort((short) 11).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 2).put((byte) 0).put("ab".getBytes());
        rk(b, 1, 0, (-5 << 2) | 2);            // integer
        rk(b, 1, 1, (1234 << 2) | 3);          // integer / 100
        // With bit 1 clear the RK, its low two bits taken as zero, is the high 32 bits of a double
        // whose low 32 bits are zero; the next line sets bit 0, so -100.0 is divided by 100 to
        // give -1.0.
        rk(b, 2, 0, 0x3FF80000);               // high bits of 1.5
        rk(b, 2, 1, 0xC0590000 | 1);           // high bits of -100.0, / 100
        b.putShort((short) 0x0A).putShort((short) 0);

        byte[] entry = new byte[128];
        ByteBuffer.wrap(entry).order(ByteOrder.LITTLE_ENDIAN).putInt(116, 0).putInt(120, b.position());
        byte[][] blocks = {new byte[512], new byte[512], new byte[512]};
        System.arraycopy(b.array(), 0, blocks[1], 0, 512);
        System.arraycopy(b.array(), 512, blocks[2], 0, 512);
        WorkbookModel workbook = new SimpleBiffModel(new SimpleOleInputStream(new PpsBlockModel(entry, 0), i -> i + 1, blocks)).getWorkbookModel();

        SheetModel s = workbook.getSheetModel(0);
        assertEquals("s", s.getName());
        assertEquals("ab", s.getObject(0, 0));
        assertEquals(-5.0, s.getObject(1, 0));
        assertEquals(12.34, s.getObject(1, 1));
        assertEquals(1.5, s.getObject(2, 0));
        assertEquals(-1.0, s.getObject(2, 1));
    }

    /**
     * POI writes a whole compound file; SimpleBbdModel finds its Workbook stream there and
     * SimpleBiffModel reads the records from it.
     */
    private static WorkbookModel read(HSSFWorkbook poi) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        poi.write(out);
        return new SimpleBiffModel(new SimpleBbdModel(new ByteArrayInputStream(out.toByteArray())).getWorkbookStream()).getWorkbookModel();
    }

    /**
     * The 128-byte directory entry gets first block 0 at offset 116 and the written length at 120,
     * so the stream ends after the last record; block k sits at index k + 1 and i -> i + 1 chains
     * each block to the next.
     */
    private static WorkbookModel read(ByteBuffer b) {
        byte[] entry = new byte[128];
        ByteBuffer.wrap(entry).order(ByteOrder.LITTLE_ENDIAN).putInt(116, 0).putInt(120, b.position());
        byte[][] blocks = {new byte[512], Arrays.copyOfRange(b.array(), 0, 512), Arrays.copyOfRange(b.array(), 512, 1024)};
        return new SimpleBiffModel(new SimpleOleInputStream(new PpsBlockModel(entry, 0), i -> i + 1, blocks)).getWorkbookModel();
    }

    /** A BOUNDSHEET record for sheet "s"; gives where its sheet position goes. */
    private static int boundsheet(ByteBuffer b) {
        b.putShort((short) 0x85).putShort((short) 9).putInt(0).putShort((short) 0).putShort((short) 1).put((byte) 's');
        // The 9 data bytes start at the 4-byte offset, so this is where the caller later writes
        // the sheet's position.
        return b.position() - 9;
    }

    private static void bof(ByteBuffer b, int dt) {
        // BOF with 16 data bytes: version 0x600, the substream type dt (0x5 globals, 0x10 sheet,
        // 0x20 chart in these tests), then 12 zero bytes.
        b.putShort((short) 0x809).putShort((short) 16).putShort((short) 0x600).putShort((short) dt).putInt(0).putInt(0).putInt(0);
    }

    private static void rk(ByteBuffer b, int row, int col, int rk) {
        // RK record with 10 data bytes: row, column, format 0 and the 4-byte RK value.
        b.putShort((short) 0x27E).putShort((short) 10).putShort((short) row).putShort((short) col).putShort((short) 0).putInt(rk);
    }
}
