/*
 * Declares the contract that maps type names to builders turning strings into values, with
 * factories creating builders from an optional configuration parameter.
 */
package com.daltevex.data.typemap;

public interface TypemapModel {
    Builder findBuilder(String type);
    Builder getBuilder(String type) throws Exception;

    Class getClass(String type) throws Exception;

    String getType(Class cls);
    String getType(int i);
    int getTypeCount();

    void addMapping(String type, Class cls);
    void removeMapping(String name, Class type);

    interface Builder<N> {
        N create(String source) throws Exception;
        String getName();
        Class getType();
    }

    interface BuilderFactory<N> {
        /**
         * Receives the configuration parameter, not a value to convert.
         */
        Builder<N> create(String source);
        String getName();
        Class getType();
    }

}
