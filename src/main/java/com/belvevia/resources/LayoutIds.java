/*
 * Fourteen int constants with consecutive values, from 2130903040 for layout_a up to 2130903053
 * for layout_n, rising in the same order as their names. As compile-time constants they are copied
 * into any class that reads them, so a changed value needs those classes recompiled.
 */
package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class LayoutIds {
    public static final int layout_a = 2130903040;

    public static final int layout_b = 2130903041;

    public static final int layout_c = 2130903042;

    public static final int layout_d = 2130903043;

    public static final int layout_e = 2130903044;

    public static final int layout_f = 2130903045;

    public static final int layout_g = 2130903046;

    public static final int layout_h = 2130903047;

    public static final int layout_i = 2130903048;

    public static final int layout_j = 2130903049;

    public static final int layout_k = 2130903050;

    public static final int layout_l = 2130903051;

    public static final int layout_m = 2130903052;

    public static final int layout_n = 2130903053;
}
