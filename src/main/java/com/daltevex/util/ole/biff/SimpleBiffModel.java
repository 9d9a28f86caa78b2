/*
 * Reads BIFF records from an OleInputStream and builds a workbook of named sheets that hold number
 * and string cells. getWorkbookModel first reads the globals up to their EOF. For each BOUNDSHEET
 * record it creates an empty sheet, keyed by the offset that record gives, and it keeps the SST.
 * It then calls getNextSheetModel until the stream has no bytes left. Each substream finds its
 * sheet by the read count just before its BOF, and LABELSST cells take their text from the kept
 * SST, so the globals must be read first.
 */
package com.daltevex.util.ole.biff;

import com.daltevex.util.logging.Logging;
import com.daltevex.util.ole.OleInputStream;
import com.daltevex.util.ole.biff.record.BofRecordModel;
import com.daltevex.util.ole.biff.record.BoundsheetRecordModel;
import com.daltevex.util.ole.biff.record.ContinueRecordModel;
import com.daltevex.util.ole.biff.record.DbcellRecordModel;
import com.daltevex.util.ole.biff.record.EofRecordModel;
import com.daltevex.util.ole.biff.record.ExtsstRecordModel;
import com.daltevex.util.ole.biff.record.LabelRecordModel;
import com.daltevex.util.ole.biff.record.LabelsstRecordModel;
import com.daltevex.util.ole.biff.record.NumberRecordModel;
import com.daltevex.util.ole.biff.record.RecordFactory;
import com.daltevex.util.ole.biff.record.RecordModel;
import com.daltevex.util.ole.biff.record.RkRecordModel;
import com.daltevex.util.ole.biff.record.RowRecordModel;
import com.daltevex.util.ole.biff.record.SstRecordModel;
import com.daltevex.util.ole.biff.sheet.SheetModel;
import com.daltevex.util.ole.biff.sheet.SimpleSheetModel;
import com.daltevex.util.ole.biff.workbook.SimpleWorkbookModel;
import com.daltevex.util.ole.biff.workbook.WorkbookModel;

import java.util.Hashtable;

public class SimpleBiffModel implements BiffModel {
  OleInputStream stream;

  SstRecordModel sstRecord;

  public SimpleBiffModel(OleInputStream s) {
    stream = s;
    sstRecord = null;
    sheetsByPosition = new Hashtable();
  }

  /**
   * Java evaluates arguments left to right, so the 16-bit type is read before the 16-bit length.
   * The factory then reads the body from the same stream, which leaves it at the next header.
   */
  public RecordModel getNextBiffRecordModel() {
    return RecordFactory.createRecordModel(stream.getShort(),
                                               stream.getShort(),
                                               stream);
  }

  /**
   * Reads one substream up to its closing EOF and returns its sheet. Returns null when no
   * worksheet BOF in that substream starts at an offset the globals listed.
   */
  public SheetModel getNextSheetModel() {
    SheetModel sheet = null;
    RecordModel record;
    RecordModel lastRecord = null;

    // the sheet ends at the EOF of its own BOF; a substream nested in it, such as a chart, holds none of its cells
    do {
      // This is taken before the header is read, so it equals the offset that a BOUNDSHEET record
      // would give for this BOF.
      int position = stream.getReadCount();
      record = getNextBiffRecordModel();
      if (record instanceof BofRecordModel) {
        sheetDepth++;
        if (((BofRecordModel)record).getDt() == 0x0010)
          sheet = (SheetModel)sheetsByPosition.get(new Integer(position));
      } else if (record instanceof BoundsheetRecordModel) {
      } else if (record instanceof EofRecordModel) {
        sheetDepth--;
      } else if (record instanceof NumberRecordModel) {
        NumberRecordModel r = (NumberRecordModel)record;
        // Depth 1 keeps only the cells of the outermost substream.
        if (sheet != null && sheetDepth == 1) sheet.setNumber(r.getRw(), r.getCol(), r.getNum());
      } else if (record instanceof LabelRecordModel) {
        LabelRecordModel r = (LabelRecordModel)record;
        if (sheet != null && sheetDepth == 1) sheet.setString(r.getRw(), r.getCol(), r.getRgb());
      } else if (record instanceof SstRecordModel) {
      } else if (record instanceof ExtsstRecordModel) {
      } else if (record instanceof RkRecordModel) {
        RkRecordModel r = (RkRecordModel)record;
        if (sheet != null && sheetDepth == 1) sheet.setNumber(r.getRw(), r.getCol(), r.getNum());
      } else if (record instanceof LabelsstRecordModel) {
        LabelsstRecordModel r = (LabelsstRecordModel)record;
        // An index past the end of the SST stores a null string.
        if (sheet != null && sheetDepth == 1) sheet.setString(r.getRw(), r.getCol(),
                        sstRecord.getRgb(r.getIsst()));
      } else if (record instanceof RowRecordModel) {
      } else if (record instanceof DbcellRecordModel) {
      } else if (record instanceof ContinueRecordModel) {
        if (lastRecord != null) {
          if (lastRecord instanceof SstRecordModel) {
            ((SstRecordModel)lastRecord).process((ContinueRecordModel)record);
          } else {
            for (int i = 0 ; i < record.getDataLength() ; i++) stream.getByte();
          }
        }
      }
      // CONTINUE records never replace lastRecord, so every record in a chain of them extends the
      // same SST.
      if (!(record instanceof ContinueRecordModel)) lastRecord = record;
    } while (!(record instanceof EofRecordModel) || sheetDepth > 0);
    return sheet;
  }

  public WorkbookModel getWorkbookModel() {
    WorkbookModel workbook = new SimpleWorkbookModel();

    RecordModel lastRecord = null;

    RecordModel record;
    do {
      record = getNextBiffRecordModel();

      if (record instanceof BofRecordModel) {
        BofRecordModel r = (BofRecordModel)record;
        // A first BOF that is not of the globals type is only logged, through an exception that is
        // thrown and caught here, and reading goes on.
        if (r.getDt() != 0x0005)
          try {
            throw new Exception();
          } catch (Exception e) {
            Logging.getInstance().process(e);
          }
      } else if (record instanceof BoundsheetRecordModel) {
        SheetModel sheet = new SimpleSheetModel();
        BoundsheetRecordModel r = (BoundsheetRecordModel)record;
        sheet.setName(r.getRgch());
        // This key must equal the read count before the sheet's BOF, or getNextSheetModel will not
        // find the sheet.
        sheetsByPosition.put(new Integer(r.getLbPlyPos()), sheet);
      } else if (record instanceof ContinueRecordModel) {
        if (lastRecord != null) {
          if (lastRecord instanceof SstRecordModel) {
            ((SstRecordModel)lastRecord).process((ContinueRecordModel)record);
          } else {
            for (int i = 0 ; i < record.getDataLength() ; i++) {
              stream.getByte();
            }
          }
        }
      } else if (record instanceof SstRecordModel) {
        // Kept for LABELSST lookups; a later SST in the globals would replace it.
        sstRecord = (SstRecordModel)record;
      }
      if (!(record instanceof ContinueRecordModel)) lastRecord = record;
    } while (!(record instanceof EofRecordModel));

    while (stream.available() > 0) {
      SheetModel s = getNextSheetModel();
      // Substreams with no matching worksheet return null and are dropped.
      if ((s != null) && (s.getName() != null)) {
        workbook.addSheetModel(s);
      }
    }

    for (int i = 0 ; sstRecord != null && i < sstRecord.getRgbCount() ; i++) {
    }

    return workbook;
  }

  /**
   * Each BOF raises it and each EOF lowers it, and its value carries over between calls.
   * getNextSheetModel stops at an EOF that brings it to 0 or below.
   */
  private int sheetDepth = 0;
  // sheets keyed by the stream offset of their BOF record
  private Hashtable sheetsByPosition;
}
