package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class GroupIds {
    /**
     * Two consecutive values, 2131099648 and 2131099649.
     */
    public static final int group_a = 2131099648;

    public static final int group_b = 2131099649;
}
