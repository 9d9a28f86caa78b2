/*
 * Presents one row per column of a data model, each holding the type that DefaultTypemapModel
 * gives for that column's class.
 */
package com.daltevex.data.column;

import com.daltevex.data.DataModel;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;

/**
 * Displays the class of the attributes.
 */
public class ClassColumnModel extends AbstractColumnModel {
  private final DataModel dataModel;
  private final TypemapModel typeMap = new DefaultTypemapModel();

  public ClassColumnModel(DataModel dataModel) {
    this.dataModel = dataModel;
  }

  public boolean isAvailable(int row) {
    // The row index is a column index of the data model; a column without a class is unavailable.
    return dataModel.getColumnClass(row) != null ? true : false;
  }

  public Object getObject(int row) {
    return typeMap.getType(dataModel.getColumnClass(row));
  }

  public Object getName() {
    return "Class";
  }

  public Class getMembership() {
    return String.class;
  }

  public int getRowCount() {
    return dataModel.getColumnCount();
  }
}
