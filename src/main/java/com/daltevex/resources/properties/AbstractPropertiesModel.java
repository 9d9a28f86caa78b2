package com.daltevex.resources.properties;

/**
 * Base class of the properties models.
 */
public abstract class AbstractPropertiesModel implements PropertiesModel {
}
