/*
 * Picks the record model by BIFF record type; each constructor reads its own data, so the stream
 * must stand just after the record's four-byte header.
 */
package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * Reads the data of a BIFF8 record, whose type and length have been read, into its record model.
 */
public class RecordFactory {
  public static RecordModel createRecordModel(int type, int length, OleInputStream stream) {
    switch (type) {
      case 0x809: return new BofRecordModel(type, length, stream);
      case 0x85: return new BoundsheetRecordModel(type, length, stream);
      case 0x0A: return new EofRecordModel(type, length, stream);
      case 0x203: return new NumberRecordModel(type, length, stream);
      case 0x204: return new LabelRecordModel(type, length, stream);
      case 0xFC: return new SstRecordModel(type, length, stream);
      case 0xFF: return new ExtsstRecordModel(type, length, stream);
      case 0x27E: return new RkRecordModel(type, length, stream);
      case 0xFD: return new LabelsstRecordModel(type, length, stream);
      case 0x208: return new RowRecordModel(type, length, stream);
      case 0xD7: return new DbcellRecordModel(type, length, stream);
      // A CONTINUE record's data is not read here but left in the stream for the record it
      // continues.
      case 0x3C: return new ContinueRecordModel(type, length, stream);
      // Every type without its own case becomes a SimpleRecordModel, given the same type, length
      // and stream.
      default: return new SimpleRecordModel(type, length, stream);
    }
  }
}
