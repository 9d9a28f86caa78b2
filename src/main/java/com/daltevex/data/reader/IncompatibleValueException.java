package com.daltevex.data.reader;

/**
 * A value that cannot be built as the type of its column.
 */
public class IncompatibleValueException extends Exception {
    public IncompatibleValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
