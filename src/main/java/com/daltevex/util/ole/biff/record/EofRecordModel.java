package com.daltevex.util.ole.biff.record;

import com.daltevex.util.ole.OleInputStream;

/**
 * EOF record: the end of the workbook globals or of a sheet.
 */
public class EofRecordModel extends AbstractRecordModel {
  public EofRecordModel(int t, int l, OleInputStream s) {
    super(t, l);
    for (int i = 0 ; i < getDataLength() ; i++) s.getByte();
  }
}
