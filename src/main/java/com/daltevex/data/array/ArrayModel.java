package com.daltevex.data.array;

/**
 * A sequence of objects, each of which may be missing.
 */
public interface ArrayModel<O> {

    O getObject(int index);

    boolean isAvailable(int index);

    int getObjectCount();
}
