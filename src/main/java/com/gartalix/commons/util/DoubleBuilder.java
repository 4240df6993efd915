/*
 * Growable array of doubles. size counts the slots in use while the backing array may be longer,
 * and get accepts only indexes below size.
 */
package com.gartalix.commons.util;

import java.util.Arrays;

/**
 * 可增长的double数组
 */
public class DoubleBuilder {
    private double[] values;
    private int size;

    DoubleBuilder(int capacity) {
        this.values = new double[capacity];
    }

    public double get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }

    public void append(double value) {
        ensureCapacity(size + 1);
        values[size++] = value;
    }

    /**
     * Writes any index, growing the size to cover it, so a builder can be filled from the back.
     */
    public void set(int index, double value) {
        // Setting past the end leaves the skipped slots at 0.0: on an empty builder of capacity 2,
        // set(5, v) grows the array to max(6, 4) = 6 and size becomes 6.
        ensureCapacity(index + 1);
        values[index] = value;
        if (index >= size) {
            size = index + 1;
        }
    }

    public void trimToSize() {
        values = Arrays.copyOf(values, size);
    }

    public void destroy() {
        values = new double[0];
        size = 0;
    }

    private void ensureCapacity(int capacity) {
        // Doubling alone cannot grow an empty array, so a capacity-0 builder grows to max(1, 0) =
        // 1 on its first append.
        if (capacity > values.length) {
            values = Arrays.copyOf(values, Math.max(capacity, values.length * 2));
        }
    }
}
