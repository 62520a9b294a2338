package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class DimenIds {
    /**
     * Two consecutive values, 2131165184 and 2131165185.
     */
    public static final int dimen_a = 2131165184;

    public static final int dimen_b = 2131165185;
}
