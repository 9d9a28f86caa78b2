/*
 * Keeps sheets in the order they were added, and counts indexes from zero in that order.
 */
package com.daltevex.util.ole.biff.workbook;

import com.daltevex.util.ole.biff.sheet.SheetModel;

import java.util.Vector;

/**
 * A workbook that holds its sheets in a list.
 */
public class SimpleWorkbookModel implements WorkbookModel {
  public void addSheetModel(SheetModel sheet) {
    sheets.addElement(sheet);
  }

  public int getSheetModelCount() {
    return sheets.size();
  }

  public SheetModel getSheetModel(int i) {
    // The raw Vector needs the cast, and an index outside zero to count minus one throws.
    return (SheetModel)sheets.elementAt(i);
  }

  private Vector sheets = new Vector();
}
