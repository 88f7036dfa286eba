/*
 * Holds two values, fixed when it is made, so that one method can return both; either value may be
 * null.
 */
package com.bea.common.security.utils;

/**
 * Two values returned together.
 */
public class Pair<L, R> {
    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }
}
