/*
 * Unchecked exception that only passes its message on to RuntimeException.
 */
package com.gartalix.exception;

public class DataSourceAlreadyRegistException extends RuntimeException {
    public DataSourceAlreadyRegistException(String msg) {
        super(msg);
    }
}
