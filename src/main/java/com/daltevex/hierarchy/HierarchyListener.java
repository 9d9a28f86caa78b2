package com.daltevex.hierarchy;

import java.util.EventListener;

/**
 * Listener for modifications of a {@link Hierarchy}.
 *
 * @param <T>   type of node
 */
public interface HierarchyListener<T> extends EventListener {

    void hierarchyNodeInserted(HierarchyEvent<T> event);

    void hierarchyNodeChanged(HierarchyEvent<T> event);

    void hierarchyNodeRemoved(HierarchyEvent<T> event);

    void hierarchyStructureChanged(HierarchyEvent<T> event);
}
