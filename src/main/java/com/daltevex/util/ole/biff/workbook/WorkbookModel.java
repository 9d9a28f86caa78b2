package com.daltevex.util.ole.biff.workbook;

import com.daltevex.util.ole.biff.sheet.SheetModel;

/**
 * The sheets of a workbook, in the order of the workbook.
 */
public interface WorkbookModel {
  /**
   * Sheets keep the workbook's order, so they are added in that order.
   */
  void addSheetModel(SheetModel sheet);

  int getSheetModelCount();

  SheetModel getSheetModel(int i);
}
