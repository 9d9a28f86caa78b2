package com.daltevex.resources.properties;

import java.util.Hashtable;
import java.util.Map;

/**
 * Named values of an application, e.g. sizes, colors and texts.
 */
public interface PropertiesModel {

    /**
     * @return the value of the key, or null if there is none.
     */
    Object getValue(String key);

    /**
     * Sets the value of the key; a null value removes it.
     */
    void setValue(String key, Object value);

    /**
     * Adds the values of another model, replacing values with the same keys.
     */
    void setValues(PropertiesModel propertiesModel);

    /**
     * Adds the given values, replacing values with the same keys.
     */
    void setValues(Hashtable values);

    /**
     * Replaces all values by the values of another model.
     */
    void resetValues(PropertiesModel propertiesModel);

    /**
     * @return the values by key.
     */
    Map getMap();
}
