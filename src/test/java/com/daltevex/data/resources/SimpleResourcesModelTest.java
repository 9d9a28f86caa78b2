/*
 * Tests a resources model tied to this class, a locale and a list of preference keys. It checks
 * that properties change with the locale and that listeners hear of the switch. It also checks
 * that localized URLs fall back from the most specific locale, and that values of the listed keys
 * are saved to Java Preferences, retrieved and reset. `removePreferences` runs after each test and
 * removes the preference nodes the test left empty.
 */
package com.daltevex.data.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltevex.resources.ResourcesEvent;
import com.daltevex.resources.ResourcesListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

public class SimpleResourcesModelTest {

    private static final Class C = SimpleResourcesModelTest.class;

    private static SimpleResourcesModel create(Locale locale) {
        // Only `width` and `color` are listed for preferences, so `title` is never saved.
        SimpleResourcesModel model = new SimpleResourcesModel(C, locale, new String[] {"width", "color"});
        model.addClass(C);
        return model;
    }

    @After
    public void removePreferences() throws Exception {
        Preferences node = Preferences.userNodeForPackage(C);
        // Climbs from this package's node and removes each node that has no children and no keys.
        // It stops at the root or at the first node that still holds data. The parent is flushed
        // after each removal so the removal is stored.
        while (node.parent() != null && node.childrenNames().length == 0 && node.keys().length == 0) {
            Preferences parent = node.parent();
            node.removeNode();
            parent.flush();
            node = parent;
        }
    }

    @Test
    public void loadsPropertiesOfTheLocaleAndTellsListeners() {
        SimpleResourcesModel model = create(Locale.ENGLISH);
        assertEquals("Title", model.getPropertiesModel().getValue("title"));
        assertEquals(100, model.getPropertiesModel().getValue("width"));

        final List<Locale> locales = new ArrayList<Locale>();
        model.addResourcesListener(new ResourcesListener() {
            public void resourcesLocaleChanged(ResourcesEvent event) {
                locales.add(event.getResourcesModel().getLocale());
            }
        });
        // `setLocale` reloads the properties and then notifies listeners.
        model.setLocale(Locale.GERMAN);
        assertEquals("Titel", model.getPropertiesModel().getValue("title"));
        assertEquals(120, model.getPropertiesModel().getValue("width"));
        assertEquals(new Color(255, 0, 0), model.getPropertiesModel().getValue("color"));
        // The listener was called once, and by then the model already reported the new locale.
        assertEquals(List.of(Locale.GERMAN), locales);
    }

    @Test
    public void findsTheMostSpecificLocalizedUrl() {
        SimpleResourcesModel model = create(new Locale("de", "CH"));
        // For de_CH the URL found ends in `properties_de.txt`, one level less specific than the
        // locale.
        assertTrue(model.getLocalizedUrl("properties", ".txt").getPath().endsWith("/properties_de.txt"));
        model.setLocale(Locale.FRENCH);
        // French finds the name without a locale suffix.
        assertTrue(model.getLocalizedUrl("properties", ".txt").getPath().endsWith("/properties.txt"));
    }

    @Test
    public void keepsPreferences() {
        SimpleResourcesModel model = create(Locale.ENGLISH);
        model.getPropertiesModel().setValue("width", 7);
        model.getPropertiesModel().setValue("color", Color.BLUE);
        model.getPropertiesModel().setValue("title", "Other");
        // Saves only the listed keys, here `width` and `color`.
        model.savePreferences();

        // Retrieving keeps the saved values for the next start.
        for (int start = 0; start < 2; start++) {
            SimpleResourcesModel next = create(Locale.ENGLISH);
            next.retrievePreferences();
            assertEquals(7, next.getPropertiesModel().getValue("width"));
            assertEquals(Color.BLUE, next.getPropertiesModel().getValue("color"));
            // `title` is not a preference key, so a new model shows the resource value instead of
            // `Other`.
            assertEquals("Title", next.getPropertiesModel().getValue("title"));
        }

        // After a reset, retrieval gives the resource default 100 again.
        model.resetPreferences();
        SimpleResourcesModel next = create(Locale.ENGLISH);
        next.retrievePreferences();
        assertEquals(100, next.getPropertiesModel().getValue("width"));
    }
}
