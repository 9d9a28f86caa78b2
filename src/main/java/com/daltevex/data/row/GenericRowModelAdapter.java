package com.daltevex.data.row;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is a general purpose implementation of RowModel that uses Methods to determine its value,
 * name, and type. It can wrap any object that has public accessor methods.
 */
public final class GenericRowModelAdapter extends AbstractRowModel {

    /**
     * Entries may be null. Such columns report a null name, membership and value, and are never
     * available.
     */
    private final Method[] methods;
    private final String[] names;
    private final Object target;

    /**
     * This is a columns-type map that uses Methods of a Object as its value.
     * A leading get prefix of the method name is dropped to form the column name.
     *
     * @param target the object, on which the given methods will be invoked.
     * @param methods the methods to be invoked.
     */
    public GenericRowModelAdapter(Object target, Method[] methods) {
        this.target = target;
        this.methods = methods;
        this.names = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method != null) {
                // "getName" becomes "Name", "isVisible" stays unchanged, and a method named just
                // "get" gives "".
                if (method.getName().startsWith("get")) {
                    names[i] = method.getName().substring(3);
                } else {
                    names[i] = method.getName();
                }
            }
        }
    }

    /**
     * @see RowModel#getColumnCount()
     */
    public final int getColumnCount() {
        return methods.length;
    }

    /**
     * @see RowModel#getMembership(int)
     */
    public final Class getMembership(int column) {
        // There is no bounds check here, so an out-of-range column throws, unlike getObject.
        return methods[column] != null ? methods[column].getReturnType() : null;
    }

    /**
     * @see RowModel#getName(int)
     */
    public final Object getName(int column) {
        return names[column];
    }

    /**
     * @see RowModel#getObject(int)
     */
    public final Object getObject(int column) {
        // Only the upper bound is checked, so a negative column still throws.
        if (column < methods.length) {
            Method method = methods[column];
            if (method != null) {
                try {
                    // Methods are invoked with no arguments. One that needs parameters raises
                    // IllegalArgumentException and yields null.
                    return method.invoke(target);
                } catch (IllegalArgumentException e) {
                    System.err.println(method);
                    e.printStackTrace();
                    return null;
                } catch (ClassCastException e) {
                    System.err.println(method);
                    e.printStackTrace();
                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @see RowModel#isAvailable(int)
     */
    public final boolean isAvailable(int column) {
        // Invokes the accessor again, so any side effect runs once more. A column is available
        // only when the accessor returns non-null.
        if (column < methods.length) {
            Method method = methods[column];
            if (method != null) {
                try {
                    Object result = method.invoke(target);
                    if (result == null) {
                        return false;
                    } else {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    return false;
                } catch (InvocationTargetException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
