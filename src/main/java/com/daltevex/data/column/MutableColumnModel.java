/*
 * A growable in-memory column backed by an ArrayList, where addObject appends rows and setObject
 * replaces an existing one.
 */
package com.daltevex.data.column;

import java.util.ArrayList;
import java.util.List;

public class MutableColumnModel<O> extends AbstractColumnModel<O> {

  private List<O> objects;
  private Class<O> membership;
  private Object name;

  public MutableColumnModel(Class<O> membership, Object name) {
    this.membership = membership;
    this.name = name;
    objects = new ArrayList<O>();
  }

  public Class getMembership() {
    return membership;
  }

  public Object getName() {
    return name;
  }

  public O getObject(int rowIndex) {
    return objects.get(rowIndex);
  }

  public int getRowCount() {
    return objects.size();
  }

  public boolean isAvailable(int rowIndex) {
    // A null entry, whether added or set, reads as unavailable.
    return objects.get(rowIndex) != null ? true : false;
  }

  /**
   * Only indices below getRowCount are valid, since ArrayList.set throws IndexOutOfBoundsException
   * otherwise; grow the column with addObject first.
   */
  public void setObject(int rowIndex, O object) {
    objects.set(rowIndex, object);
  }

  public void addObject(O object) {
    objects.add(object);
  }
}
