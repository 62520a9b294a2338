package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class ColorIds {
    /**
     * color_a and color_b equal ColorIdHolder.color_first and color_second.
     */
    public static final int color_a = 2131034112;

    public static final int color_b = 2131034113;

    public static final int color_c = 2131034114;

    public static final int color_d = 2131034115;
}
