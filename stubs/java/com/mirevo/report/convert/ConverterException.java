/*
 * Stand-in for the report engine's class com.mirevo.report.convert.ConverterException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public class ConverterException extends jet.JException {

    public ConverterException() {
        super();
    }

    public ConverterException(int id) {
        super(id);
    }

    public ConverterException(int id, Object[] args) {
        super(id, args);
    }

    public ConverterException(int id, Throwable cause) {
        super(id, cause);
    }

    public ConverterException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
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
