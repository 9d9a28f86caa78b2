/*
 * Holds localized key/value properties read from properties.txt and properties_<language>.txt
 * resources located next to each registered class. It also mirrors a chosen set of keys into the
 * user Preferences node of the resource class's package. Changing the locale rebuilds the values
 * from every registered class in registration order and pushes them into one long-lived properties
 * model, after which listeners get a locale-changed event. addClass loads one more class into that
 * same model and fires the same event. The preference methods read, write or clear that node only
 * when the constructor was given preference keys, and they go through the current properties
 * model.
 */
package com.daltevex.data.resources;

import com.daltevex.data.properties.SimplePropertiesModel;
import com.daltevex.resources.LocaleHelper;
import com.daltevex.resources.PreferencesHelper;
import com.daltevex.resources.ResourcesEvent;
import com.daltevex.resources.ResourcesListener;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SimpleResourcesModel
        implements ResourcesModel {
    /**
     * Compared by reference in setLocale; it starts null, so the constructor's setLocale call
     * triggers the first reload when given a non-null locale.
     */
    private Locale locale;
    /**
     * Notified in insertion order by fireLocaleChanged.
     */
    private List listeners;
    final private Class resourceClass;
    /**
     * Classes whose properties files are loaded; reload walks them in the order they were added,
     * so a later class's files are applied after an earlier one's.
     */
    final private List classes;
    private PropertiesModel propertiesModel;
    /**
     * Keys mirrored into Preferences; null means the three preference methods do nothing.
     */
    private Set preferenceKeys;

    /**
     * Copies the keys into a set, so duplicate keys collapse to one entry; the final setLocale
     * call runs the first reload, which creates the properties model before any class is
     * registered.
     */
    public SimpleResourcesModel(Class resourceClass, Locale locale, String[] preferenceKeys) {
        this.resourceClass = resourceClass;
        this.classes = new Vector();
        listeners = new Vector();
        this.preferenceKeys = new HashSet();
        for (int i = 0; i < preferenceKeys.length; i++) {
            String preferenceKey = preferenceKeys[i];
            this.preferenceKeys.add(preferenceKey);
        }
        setLocale(locale);
    }

    /**
     * Leaves preferenceKeys null, which makes retrievePreferences, savePreferences and
     * resetPreferences no-ops for this instance.
     */
    public SimpleResourcesModel(Class resourceClass, Locale locale) {
        this.resourceClass = resourceClass;
        this.classes = new Vector();
        listeners = new Vector();
        this.preferenceKeys = null;
        setLocale(locale);
    }

    /**
     * Resolved relative to resourceClass under Class.getResource rules: a leading slash means the
     * classpath root, otherwise the class's own package.
     */
    public URL getUrl(String name) {
        return resourceClass.getResource(name);
    }

    public URL getUrl(Class clazz, String name) {
        return clazz.getResource(name);
    }

    /**
     * Tries prefix + candidate + suffix for each candidate in the order LocaleHelper yields them
     * and returns the first resource that exists, or null when none does; with prefix "help" and
     * suffix ".html" each attempt is "help", then the candidate, then ".html".
     */
    public URL getLocalizedUrl(String prefix, String suffix) {
        for (Enumeration candidates = LocaleHelper.getCandidates(locale); candidates.hasMoreElements();) {
            String candidate = (String) candidates.nextElement();
            URL url = this.getUrl(prefix + candidate + suffix);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    public void setLocale(Locale locale) {
        // Reference comparison: an equal but distinct Locale instance still triggers a full reload
        // and a listener event.
        if (this.locale != locale) {
            this.locale = locale;
            reload();
        }
    }

    public void reload() {
        // Only the first reload creates the model, so the instance handed out by
        // getPropertiesModel stays the same across later locale changes.
        if (propertiesModel == null) {
            propertiesModel = new SimplePropertiesModel();
        }

        // Load all registered classes into a fresh model, then replace the current values at once
        PropertiesModel propertiesModel = new SimplePropertiesModel();

        for (int i = 0; i < classes.size(); i++) {
            Class clazz = (Class) classes.get(i);
            loadProperties(propertiesModel, clazz);
        }

        // Writing into the existing instance instead of replacing the field keeps references
        // obtained earlier from getPropertiesModel in step with the new locale.
        this.propertiesModel.resetValues(propertiesModel);

        // Listeners are told only after the values have been swapped, so they read the new
        // locale's properties.
        fireLocaleChanged(new ResourcesEvent(this, this));
    }

    /**
     * Walks the keys actually stored in the node, not preferenceKeys, so a listed key with nothing
     * stored keeps its current value.
     */
    public void retrievePreferences() {

        if (preferenceKeys != null) {
            Preferences preferences = Preferences.userNodeForPackage(resourceClass);
            try {
                String[] keys = preferences.keys();
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    if (preferenceKeys.contains(key)) {
                        // The runtime type of the current value picks the typed getter and serves
                        // as its default; for example a current Integer 5 becomes
                        // preferences.getInt(key, 5). A null value or any other type goes to
                        // PreferencesHelper.getObject.
                        Object value = propertiesModel.getValue(key);
                        try {
                            if (value instanceof String) {
                                propertiesModel.setValue(key, preferences.get(key, (String) value));
                            } else if (value instanceof Boolean) {
                                propertiesModel.setValue(key, new Boolean(preferences.getBoolean(key, ((Boolean) value).booleanValue())));
                            } else if (value instanceof Double) {
                                propertiesModel.setValue(key, new Double(preferences.getDouble(key, ((Double) value).doubleValue())));
                            } else if (value instanceof Float) {
                                propertiesModel.setValue(key, new Float(preferences.getFloat(key, ((Float) value).floatValue())));
                            } else if (value instanceof Integer) {
                                propertiesModel.setValue(key, new Integer(preferences.getInt(key, ((Integer) value).intValue())));
                            } else if (value instanceof Long) {
                                propertiesModel.setValue(key, new Long(preferences.getLong(key, ((Long) value).longValue())));
                            } else {
                                try {
                                    Object newValue = PreferencesHelper.getObject(preferences, key);
                                    propertiesModel.setValue(key, newValue);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (BackingStoreException e) {
                            // Caught per key, so a failure on one key does not stop the remaining
                            // keys from being read.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (BackingStoreException e) {
                // Raised when the node's keys cannot be listed; nothing is read in that case.
                e.printStackTrace(); 
            }
        }
    }

    /**
     * Writes every listed key's current value with the put method matching its runtime type, the
     * reverse of retrievePreferences; a null value or any other type goes through
     * PreferencesHelper.putObject.
     */
    public void savePreferences() {
        if (preferenceKeys != null) {
            Preferences preferences = Preferences.userNodeForPackage(resourceClass);
            for (Iterator iterator = preferenceKeys.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                Object value = propertiesModel.getValue(key);
                if (value instanceof String) {
                    preferences.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    preferences.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Double) {
                    preferences.putDouble(key, ((Double) value).doubleValue());
                } else if (value instanceof Float) {
                    preferences.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Integer) {
                    preferences.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    preferences.putLong(key, ((Long) value).longValue());
                } else {
                    try {
                        PreferencesHelper.putObject(preferences, key, value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (BackingStoreException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // Flushes all the puts to the backing store once, after the loop.
                preferences.sync();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * clear removes every key in the package node, including keys outside preferenceKeys.
     */
    public void resetPreferences() {
        if (preferenceKeys != null) {
            Preferences preferences = Preferences.userNodeForPackage(resourceClass);
            try {
                preferences.clear();
                preferences.sync();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list rather than clearing it.
     */
    public void removeAllResourcesListener() {
        listeners = new Vector();
    }

    /**
     * The base file is applied first and the language file second. For a German locale,
     * properties.txt is loaded and then properties_de.txt; either may be absent. Both are looked
     * up relative to clazz, not resourceClass.
     */
    private void loadProperties(PropertiesModel propertiesModel, Class clazz) {
        URL url = getUrl(clazz, "properties.txt");
        if (url != null) {
            if (propertiesModel != null) {
                propertiesModel.setValues(new SimplePropertiesModel(url));
            } else {
                propertiesModel = new SimplePropertiesModel(url);
            }
        }

        URL localizedURL = getUrl(clazz, "properties_" + locale.getLanguage() + ".txt");
        if (localizedURL != null) {
            if (propertiesModel != null) {
                propertiesModel.setValues(new SimplePropertiesModel(localizedURL));
            } else {
                propertiesModel = new SimplePropertiesModel(localizedURL);
            }
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Loads only this class into the current model without a rebuild; the class is also
     * remembered, so later reloads include it.
     */
    public void addClass(Class clazz) {
        classes.add(clazz);
        loadProperties(propertiesModel, clazz);
        fireLocaleChanged(new ResourcesEvent(this, this));
    }

    public void addResourcesListener(ResourcesListener rl) {
        listeners.add(rl);
    }

    public void removesResourcesListener(ResourcesListener rl) {
        listeners.remove(rl);
    }

    private void fireLocaleChanged(ResourcesEvent re) {
        // Every listener receives the same event object.
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ((ResourcesListener) i.next()).resourcesLocaleChanged(re);
        }
    }
}
