/*
 * Stand-in for the report engine's exception com.mirevo.report.convert.ConverterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public class ConverterException extends Exception {
    public ConverterException() {
        super();
    }

    public ConverterException(String message) {
        super(message);
    }

    public ConverterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConverterException(Throwable cause) {
        super(cause);
    }
}
