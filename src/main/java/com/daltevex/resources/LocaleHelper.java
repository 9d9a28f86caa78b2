package com.daltevex.resources;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Helps finding localized resources.
 */
public class LocaleHelper {

    /**
     * Gives the name suffixes to try for a locale, from the most to the least specific,
     * e.g. "_de_CH", "_de" and "" for German in Switzerland.
     *
     * @return an enumeration of strings.
     */
    public static Enumeration getCandidates(Locale locale) {
        Vector candidates = new Vector();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        if (variant.length() > 0) {
            candidates.addElement("_" + language + "_" + country + "_" + variant);
        }
        if (country.length() > 0) {
            candidates.addElement("_" + language + "_" + country);
        }
        if (language.length() > 0) {
            candidates.addElement("_" + language);
        }
        candidates.addElement("");
        return candidates.elements();
    }
}
