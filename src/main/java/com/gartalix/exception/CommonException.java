/*
 * Checked BaseException subclass that only forwards its three constructors, so passing a Class
 * adds the class-name note.
 */
package com.gartalix.exception;

public class CommonException extends BaseException {
    private static final long serialVersionUID = 1L;

    public CommonException(String message) {
        super(message);
    }

    public CommonException(Throwable cause) {
        super(cause);
    }

    public CommonException(String message, Class clazz) {
        super(message,clazz);
    }
}
