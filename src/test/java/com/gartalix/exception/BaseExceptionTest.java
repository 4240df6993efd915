/*
 * Checks that a CommonException given ClassNotFoundException gets a note appended after its
 * message, while a ServiceException given String keeps its message unchanged.
 */
package com.gartalix.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BaseExceptionTest {

    @Test
    void noteOnlyWhenClassNameMatches() {
        assertEquals("load failed 没有找到该类", new CommonException("load failed", ClassNotFoundException.class).getMessage());
        assertEquals("load failed", new ServiceException("load failed", String.class).getMessage());
    }
}
