package com.daltevex.data.reader;

/**
 * A column type name that the typemap cannot turn into a type.
 */
public class InvalidTypeException extends Exception {
    public InvalidTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
