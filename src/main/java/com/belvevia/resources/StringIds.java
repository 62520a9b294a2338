/*
 * Thirty-six int constants whose values fill 2130968576 to 2130968611 with no gaps or repeats,
 * though not in name order: string_a is lowest, string_o is next at 2130968577, and string_I is
 * highest. Being compile-time constants, they are inlined into the classes that read them, which
 * must be recompiled if a value here changes.
 */
package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class StringIds {
    public static final int string_A = 2130968594;

    public static final int string_B = 2130968591;

    public static final int string_C = 2130968602;

    public static final int string_D = 2130968597;

    public static final int string_E = 2130968598;

    public static final int string_F = 2130968584;

    public static final int string_G = 2130968579;

    public static final int string_H = 2130968578;

    /**
     * string_I and string_J hold the two highest values, 2130968611 and 2130968610.
     */
    public static final int string_I = 2130968611;

    public static final int string_J = 2130968610;

    /**
     * Same value as StringIdHolder.string_single, so either name yields 2130968576.
     */
    public static final int string_a = 2130968576;

    public static final int string_b = 2130968606;

    public static final int string_c = 2130968607;

    public static final int string_d = 2130968595;

    public static final int string_e = 2130968580;

    public static final int string_f = 2130968593;

    public static final int string_g = 2130968592;

    public static final int string_h = 2130968608;

    public static final int string_i = 2130968609;

    public static final int string_j = 2130968599;

    public static final int string_k = 2130968601;

    public static final int string_l = 2130968596;

    public static final int string_m = 2130968588;

    public static final int string_n = 2130968581;

    public static final int string_o = 2130968577;

    public static final int string_p = 2130968600;

    public static final int string_q = 2130968590;

    public static final int string_r = 2130968585;

    public static final int string_s = 2130968582;

    public static final int string_t = 2130968589;

    public static final int string_u = 2130968604;

    public static final int string_v = 2130968605;

    public static final int string_w = 2130968603;

    public static final int string_x = 2130968587;

    public static final int string_y = 2130968583;

    /**
     * 2130968586 sits between string_r at 2130968585 and string_x at 2130968587, showing that
     * values follow no alphabetical order.
     */
    public static final int string_z = 2130968586;
}
