package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

/**
 * Simple in-memory single selection.
 *
 * @param <T>   type of element
 */
public class SimpleSingleSelection<T> implements MutableSingleSelection<T> {
    private T selected;

    public T getSelected() {
        return selected;
    }

    public void setSelected(T selected) {
        this.selected = selected;
    }
}
