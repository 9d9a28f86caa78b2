/*
 * Shows a column model as a two-level tree: a root node labelled with the column name and one leaf
 * per row labelled with that row's value. Nodes are created fresh on every call and carry only an
 * index, -1 for the root, so indices rather than object identity link them. Edits through
 * valueForPathChanged reach the column only when it is editable, and then every registered
 * listener is notified.
 */
package com.daltevex.data.column;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Adapts a column model to a tree model.
 */
public class ColumnTreeModelAdapter implements TreeModel {
  private ColumnModel columnModel;
  private Vector listeners;


  public ColumnTreeModelAdapter(ColumnModel columnModel) {
    this.columnModel = columnModel;
    this.listeners = new Vector();
  }

  public Object getRoot() {
    return new ColumnObjectModel(columnModel, -1);
  }

  public Object getChild(Object parent, int i) {
    // The parent is ignored, since only the root has children.
    return new ColumnObjectModel(columnModel, i);
  }

  public int getChildCount(Object parent) {
    return columnModel.getRowCount();
  }

  public boolean isLeaf(Object node) {
    // Only the root, with index -1, is not a leaf.
    return ((ColumnObjectModel)node).getIndex() >= 0;
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
    if (columnModel.isEditable()) {
      // Only change if editable.
      ColumnObjectModel columnObjectModel = (ColumnObjectModel)path.getLastPathComponent();
      columnModel.setObject(columnObjectModel.getIndex(), newValue);

      fireTreeNodesChanged(new TreeModelEvent(this, path));
    }
  }

  public int getIndexOfChild(Object parent, Object child) {
    // A null child has no index and reports -1.
    if (child != null) {
      return ((ColumnObjectModel)child).getIndex();
    } else {
      return -1;
    }
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.addElement(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.removeElement(l);
  }

  private void fireTreeNodesChanged(TreeModelEvent event) {
    for (int i = 0; i < listeners.size(); i++) {
      ((TreeModelListener)listeners.elementAt(i)).treeNodesChanged(event);
    }
  }

  private class ColumnObjectModel {
    private ColumnModel columnModel;
    private int index;

    public ColumnObjectModel(ColumnModel columnModel, int index) {
      this.columnModel = columnModel;
      this.index = index;
    }

    public int getIndex() {
      return index;
    }

    /**
     * Root text is the column name, leaf text the row value's toString.
     */
    public String toString() {
      if (index >= 0) {
        return columnModel.getObject(index).toString();
      } else {
        return columnModel.getName().toString();
      }
    }

  }
}
