/*
 * Presents one row per column of a data model, each holding that column's name.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;

/**
 * Displays the name of the attributes.
 */
public class ColumnNameColumnModel extends AbstractColumnModel {
  private final DataModel dataModel;

  public ColumnNameColumnModel(DataModel dataModel) {
    this.dataModel = dataModel;
  }

  /**
   * The row index is a column index; a null column name makes the row unavailable.
   */
  public boolean isAvailable(int row) {
    return dataModel.getColumnName(row) != null ? true : false;
  }

  public Object getObject(int row) {
    return dataModel.getColumnName(row);
  }

  public Object getName() {
    return "ColumnName";
  }

  public Class getMembership() {
    return Object.class;
  }

  public int getRowCount() {
    return dataModel.getColumnCount();
  }
}
