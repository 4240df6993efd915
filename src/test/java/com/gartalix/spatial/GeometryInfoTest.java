/*
 * The first setBbox stores its box and later calls widen it to the union, so (10,20,30,40) then
 * (5,25,35,35) gives (5,20,35,40).
 */
package com.gartalix.spatial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class GeometryInfoTest {

    @Test
    void firstBoxIsTakenThenWidened() {
        GeometryInfo info = new GeometryInfo();
        info.setBbox(10, 20, 30, 40);
        assertArrayEquals(new double[]{10, 20, 30, 40}, info.getBbox());
        info.setBbox(5, 25, 35, 35);
        assertArrayEquals(new double[]{5, 20, 35, 40}, info.getBbox());
    }
}
