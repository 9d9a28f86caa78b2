package com.daltevex.util.ole.biff;

import com.daltevex.util.ole.biff.workbook.WorkbookModel;

/**
 * An Excel workbook read from its BIFF record stream.
 */
public interface BiffModel {
  /**
   * The workbook read from the BIFF stream, with its sheets.
   */
  WorkbookModel getWorkbookModel();
}
