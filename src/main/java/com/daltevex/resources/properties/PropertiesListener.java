package com.daltevex.resources.properties;

import java.util.EventListener;

/**
 * Listener for changes of a {@link PropertiesModel}.
 */
public interface PropertiesListener extends EventListener {

    void propertiesChanged(PropertiesEvent event);
}
