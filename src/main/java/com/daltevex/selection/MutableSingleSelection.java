package com.daltevex.selection;

/**
 * Selection of at most one element that can be changed.
 *
 * @param <T>   type of element
 */
public interface MutableSingleSelection<T> {

    /**
     * Returns the selected element.
     *
     * @return the selected element, or null if nothing is selected
     */
    T getSelected();

    /**
     * Selects an element.
     *
     * @param selected the element to select, or null to clear the selection
     */
    void setSelected(T selected);
}
