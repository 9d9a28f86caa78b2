/*
 * Adapts a hierarchy to a Swing combo box by listing the root's direct children as the items. The
 * selected item is held in a separate single-selection object, not in the hierarchy. Every
 * hierarchy event is turned into one contents-changed event covering the whole list.
 */
package com.daltevex.hierarchy;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box model that wraps a hierarchy.
 *
 * @param <T>   type of hierarchy
 */
public class HierarchyComboBoxModel<T> implements ComboBoxModel {
    private final Hierarchy<T> hierarchy;
    private final List<ListDataListener> listeners;

    /**
     * Holds whatever object the combo box sets, cast to T without a check.
     */
    private final MutableSingleSelection<T> selection;

    public HierarchyComboBoxModel(Hierarchy<T> hierarchy) {
        selection = new SimpleSingleSelection<T>();

        this.hierarchy = hierarchy;
        // This listener is registered before `listeners` is assigned at the end of the
        // constructor.
        hierarchy.addHierarchyListener(new HierarchyListener<T>() {
            public void hierarchyNodeInserted(HierarchyEvent<T> event) {
                fireContentsChanged();
            }

            public void hierarchyNodeChanged(HierarchyEvent<T> event) {
                fireContentsChanged();
            }

            public void hierarchyNodeRemoved(HierarchyEvent<T> event) {
                fireContentsChanged();
            }

            public void hierarchyStructureChanged(HierarchyEvent<T> event) {
                fireContentsChanged();
            }
        });
        this.listeners = new ArrayList<ListDataListener>();
    }

    public void setSelectedItem(Object o) {
        selection.setSelected((T)o);
        for (ListDataListener listener : listeners) {
            // Index range -1 to -1 is the Swing signal that only the selection changed, not the
            // items.
            listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
        }
    }

    public Object getSelectedItem() {
        return selection.getSelected();
    }

    public int getSize() {
        // Counts only the root's direct children; deeper nodes are not items.
        return hierarchy.getChildCount(hierarchy.getRoot());
    }

    public Object getElementAt(int i) {
        return hierarchy.getChild(hierarchy.getRoot(), i);
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    private void fireContentsChanged() {
        for (ListDataListener listener : listeners) {
            // Covers 0 to size-1. For three items that is 0 to 2, and for an empty hierarchy it is
            // 0 to -1.
            listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1));
        }
    }
}
