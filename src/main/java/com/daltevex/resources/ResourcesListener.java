package com.daltevex.resources;

import java.util.EventListener;

/**
 * Listener for changes of a {@link ResourcesModel}.
 */
public interface ResourcesListener extends EventListener {

    void resourcesLocaleChanged(ResourcesEvent event);
}
