/*
 * Keeps configuration values in a Hashtable keyed by string. The table is filled from a
 * ResourceBundle, a URL or a DataModel (through PropertiesHelper.load), or paired arrays, or is
 * left empty. Class-scoped accessors build keys from the class name, an optional prefix and the
 * key joined by dots, and try the prefixed form first. Setters and bulk updates report changes as
 * PropertiesEvent objects, passed to each registered PropertiesListener in the order added. The
 * table is written and read through Externalizable behind a leading format number.
 */
package com.daltevex.data.properties;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.resources.properties.AbstractPropertiesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class SimplePropertiesModel extends AbstractPropertiesModel implements Externalizable {
    /**
     * Use serialVersionUID for interoperability.
     */
    static final long serialVersionUID = 2877230954486493251L;


    /*
    Variables
    */

    private Hashtable values;
    /**
     * Listeners are called one after another by fireEvent, on the thread that made the change.
     */
    private Vector listeners;


    /*
    Methods
    */

    /**
     * @param resourceBundle you can load your props with java.util.ResourceBundle.getBundle("....");
     */
    public SimplePropertiesModel(ResourceBundle resourceBundle) {

        // Every key the bundle reports is copied; getObject returns the stored object unchanged,
        // so values need not be strings.
        Enumeration e = resourceBundle.getKeys();
        values = new Hashtable();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = resourceBundle.getObject(key);

            values.put(key, value);
        }
        listeners = new Vector();
    }


    public SimplePropertiesModel(URL url) {
        this.values = new Hashtable();
        // The URL is kept so that reload can read the same source again; the other constructors
        // leave it null.
        this.url = url;
        listeners = new Vector();
        PropertiesHelper.load(this, DataHelper.loadTxt(url, "UTF-8"));
    }


    public SimplePropertiesModel(DataModel dataModel) {
        listeners = new Vector();
        values = new Hashtable();
        // A null DataModel gives an empty model instead of a failure.
        if (dataModel != null) {
            PropertiesHelper.load(this, dataModel);
        }
    }


    public SimplePropertiesModel(String[] keys, Object[] objects) {
        this.values = new Hashtable();
        // Keys and objects are paired by index and extra entries in the longer array are dropped,
        // e.g. 3 keys and 2 objects give 2 entries; Hashtable rejects a null key or value with
        // NullPointerException.
        for (int i = 0, l = Math.min(keys.length, objects.length); i < l; ++ i) {
            this.values.put(keys[i], objects[i]);
        }
        listeners = new Vector();
    }


    public SimplePropertiesModel() {
        this.values = new Hashtable();
        listeners = new Vector();
    }


    public void reload() {
        // Loads into the existing table and then sends one general event with no key, so listeners
        // must re-read whatever they need.
        PropertiesHelper.load(this, DataHelper.loadTxt(url, "UTF-8"));
        fireEvent(new PropertiesEvent(this));
    }


    public boolean isAvailable(String key) {
        if (values.get(key) != null) {
            return true;
        }
        return false;
    }


    public boolean isAvailable(Class c, String prefix, String key) {
        // For class com.a.B, prefix "x" and key "y", the key "com.a.B.x.y" is checked first, then
        // "com.a.B.y"; with a null prefix only the second is checked.
        if (((prefix != null && values.get(c.getName() + "." + prefix + "." + key) != null)) || (values.get(c.getName() + "." + key) != null)) {
            return true;
        }
        return false;
    }


    public Object getValue(String key) {
        return values.get(key);
    }


    public Object getValue(String key, Object defaultValue) {
        // Because Hashtable cannot hold null values, a present key returns its stored value and an
        // absent one returns defaultValue.
        if (values.containsKey(key)) {
            Object value = values.get(key);
            if (value != null) {
                return value;
            } else {
                throw new RuntimeException("Cannot find value for " + key);
            }
        }
        return defaultValue;
    }


    public Color getColor(String key) {
        // Returns null for a missing key and throws ClassCastException if the stored value is not
        // a Color.
        return (Color) getValue(key);
    }


    public Object getValue(Class c, String prefix, String key) {
        Object value = null;
        // Lookup order matches isAvailable(Class, String, String); when neither key exists, a
        // RuntimeException is thrown instead of returning null.
        if (prefix != null && values.get(c.getName() + "." + prefix + "." + key) != null) {
            value = values.get(c.getName() + "." + prefix + "." + key);
        } else if (values.get(c.getName() + "." + key) != null) {
            value = values.get(c.getName() + "." + key);
        }

        if (value != null) {
            return value;
        } else {
            throw new RuntimeException("Cannot find value for " + c.getName() + "." + prefix + "." + key);
        }
    }


    public Object getValue(Class c, String key) {
        Object value = values.get(c.getName() + "." + key);
        if (value != null) {
            return value;
        } else {
            throw new RuntimeException("Cannot find value for " + c.getName() + "." + key);
        }
    }


    public void setValue(Class c, String prefix, String key, Object value) {
        // A null prefix is concatenated as the text "null", giving a key such as "com.a.B.null.y".
        String valueKey = c.getName() + "." + prefix + "." + key;
        if (values.containsKey(valueKey)) {
            Object _value = values.get(valueKey);
            // value must not be null, since equals is called on it; storing an equal value fires
            // no event, while a changed value fires one carrying both the new and the old value.
            if (!value.equals(_value)) {
                values.put(valueKey, value);
                fireEvent(new PropertiesEvent(this, valueKey, value, _value));
            }
        } else {
            // A new key fires an event whose old value is null.
            values.put(valueKey, value);
            fireEvent(new PropertiesEvent(this, valueKey, value, null));
        }
    }


    public void setValue(Class c, String key, Object value) {
    	String valueKey = c.getName() + "." + key;
        if (values.containsKey(valueKey)) {
            Object _value = values.get(valueKey);
            if (!value.equals(_value)) {
                values.put(valueKey, value);
                fireEvent(new PropertiesEvent(this, valueKey, value, _value));
            }
        } else {
            values.put(valueKey, value);
            fireEvent(new PropertiesEvent(this, valueKey, value, null));
        }
    }    


    public void setValue(String key, Object value) {
        if (values.containsKey(key)) {
            Object _value = values.get(key);
            // Passing null removes the key, and a keyed event fires only when the old and new
            // values differ.
            if ((value != null || _value != null) && (value == null || !value.equals(_value))) {
                if (value == null) {
                    values.remove(key);
                } else {
                    values.put(key, value);
                }
                fireEvent(new PropertiesEvent(this, key, value, _value));
            }
        } else {
            // For an absent key a keyed event is sent even when value is null and nothing is
            // stored.
            if (value != null) {
                values.put(key, value);
            }
            fireEvent(new PropertiesEvent(this, key, value, null));
        }
        // This general event is sent on every call, including calls that changed nothing.
        fireEvent(new PropertiesEvent(this));
    }


    public void setValues(PropertiesModel propertiesModel) {
        // putAll overwrites existing keys and keeps the others; listeners get only the general
        // event, never per-key events.
        values.putAll(propertiesModel.getMap());
        fireEvent(new PropertiesEvent(this));
    }


    public void setValues(Hashtable values) {
        this.values.putAll(values);
        fireEvent(new PropertiesEvent(this));
    }


    public void resetValues(PropertiesModel propertiesModel) {
    	// The copy replaces the table outright, so keys missing from the source disappear, and
    	// later changes to the source map do not show here.
    	Hashtable table = new Hashtable();
    	table.putAll(propertiesModel.getMap());
    	values = table;
    	fireEvent(new PropertiesEvent(this));
    }


    public Map getMap() {
        // Returns the live table, so writes through it skip events.
        return values;
    }


    public void addPropertiesListener(PropertiesListener listener) {
        listeners.addElement(listener);
    }


    public void removePropertiesListener(PropertiesListener listener) {
        listeners.removeElement(listener);
    }


    private void fireEvent(PropertiesEvent event) {
        // Vector's iterator is fail-fast, so a listener that adds or removes listeners during
        // propertiesChanged causes ConcurrentModificationException.
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            PropertiesListener listener = (PropertiesListener) it.next();
            listener.propertiesChanged(event);
        }
    }


    /*
    Externalizable implementation
    */

    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads the table only when this leading number is positive.
        out.writeInt(10000);  // Format version
        out.writeObject(values);
    }


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Deserialization first runs the public no-argument constructor, so listeners is a fresh
        // empty Vector and url stays null afterwards.
        int version = in.readInt();
        if (version > 0) {
            values = (Hashtable) in.readObject();
        }
    }


    public String toString() {
        return getClass().getName() + "[hashtable=" + values + "]";
    }

    private URL url = null;

}
