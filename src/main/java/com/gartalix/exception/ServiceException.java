/*
 * Checked BaseException subclass with a message constructor and a message-plus-Class constructor,
 * which adds the note.
 */
package com.gartalix.exception;

public class ServiceException  extends BaseException {

    public ServiceException(String message) {
        super(message);
    }
    public ServiceException(String message,Class clazz) {
        super(message,clazz);
    }


}
