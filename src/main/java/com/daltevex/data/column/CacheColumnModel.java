/*
 * Copies the name, membership and every row value of another column model at construction, then
 * serves them from an array whose length never changes.
 */
package com.daltevex.data.column;

/**
 * Keeps all objects in a cache.
 */
public class CacheColumnModel extends AbstractColumnModel {
  private final Object[] values;
  private final Class membership;
  private final Object name;
  private final boolean editable;

  public CacheColumnModel(ColumnModel columnModel, boolean editable) {
    this.name = columnModel.getName();
    this.membership = columnModel.getMembership();

    // Values are copied without checking the source's availability.
    values = new Object[columnModel.getRowCount()];
    for (int i = 0; i < columnModel.getRowCount(); i++) {
        values[i] = columnModel.getObject(i);
    }
    this.editable = editable;
  }

  public boolean isAvailable(int row) {
    // A null cached value counts as unavailable, whatever the source reported.
    return values[row] != null ? true : false;
  }

  public Object getObject(int row) {
    return values[row];
  }

  public Object getName() {
    return name;
  }

  public Class getMembership() {
    return membership;
  }

  public int getRowCount() {
    return values.length;
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * A non-editable cache falls through to the base class, which throws.
   */
  public void setObject(int row, Object o) {
    if (editable) {
      values[row] = o;
    } else {
      super.setObject(row, o);
    }
  }
}
