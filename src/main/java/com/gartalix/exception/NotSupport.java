package com.gartalix.exception;

/**
 * 功能未实现异常
 */
public class NotSupport extends RuntimeException {
}
