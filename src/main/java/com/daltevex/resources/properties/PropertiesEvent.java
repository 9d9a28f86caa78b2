package com.daltevex.resources.properties;

import java.util.EventObject;

/**
 * Event that tells properties listeners that one value or, without a key, any values changed.
 */
public class PropertiesEvent extends EventObject {

    private final String key;
    private final Object newValue;
    private final Object oldValue;

    /**
     * Tells that any values may have changed.
     */
    public PropertiesEvent(PropertiesModel source) {
        this(source, null, null, null);
    }

    /**
     * Tells that the value of a key changed.
     */
    public PropertiesEvent(PropertiesModel source, String key, Object newValue, Object oldValue) {
        super(source);
        this.key = key;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    /**
     * @return the key of the changed value, or null if any values may have changed.
     */
    public String getKey() {
        return key;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
