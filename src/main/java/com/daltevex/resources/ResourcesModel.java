package com.daltevex.resources;

import com.daltevex.resources.properties.PropertiesModel;

import java.util.Locale;

/**
 * The resources of an application: properties loaded for a locale.
 */
public interface ResourcesModel {

    Locale getLocale();

    PropertiesModel getPropertiesModel();
}
