package com.daltevex.resources;

import java.util.EventObject;

/**
 * Event that tells resources listeners that the resources were loaded again, e.g. for another locale.
 */
public class ResourcesEvent extends EventObject {

    private final ResourcesModel resourcesModel;

    /**
     * @param source         the object that fires the event
     * @param resourcesModel the resources that changed
     */
    public ResourcesEvent(Object source, ResourcesModel resourcesModel) {
        super(source);
        this.resourcesModel = resourcesModel;
    }

    public ResourcesModel getResourcesModel() {
        return resourcesModel;
    }
}
