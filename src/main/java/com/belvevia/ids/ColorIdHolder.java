/*
 * Two consecutive int constants, equal to ColorIds.color_a and ColorIds.color_b.
 */
package com.belvevia.ids;

/**
 * Holds 2 color ids
 */
public final class ColorIdHolder {
    public static final int color_first = 2131034112;

    public static final int color_second = 2131034113;
}
