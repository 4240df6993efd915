/*
 * Unchecked exception whose constructor only passes the message to RuntimeException.
 */
package com.gartalix.exception;

public class Message extends RuntimeException{

    private int code;
    private String msg;


    public Message(String msg) {
        super(msg);
    }


}
