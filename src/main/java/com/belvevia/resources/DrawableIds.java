/*
 * Eighty-five int constants covering 2130837504 to 2130837588 with no gap and no repeat. Fields
 * are declared in character order of their names, but the values follow a different sequence:
 * drawable_a to drawable_z, then drawable_A to drawable_Z, then drawable_aa to drawable_az, then
 * drawable_aA to drawable_aG, each one above the last. Every field is a compile-time constant, so
 * classes that read one get the number copied in at compile time, and changing a value here means
 * rebuilding those classes too.
 */
package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class DrawableIds {
    /**
     * 2130837530, one above drawable_z: the capital run starts where the lower-case run ends.
     */
    public static final int drawable_A = 2130837530;

    public static final int drawable_B = 2130837531;

    public static final int drawable_C = 2130837532;

    public static final int drawable_D = 2130837533;

    public static final int drawable_E = 2130837534;

    public static final int drawable_F = 2130837535;

    public static final int drawable_G = 2130837536;

    public static final int drawable_H = 2130837537;

    public static final int drawable_I = 2130837538;

    public static final int drawable_J = 2130837539;

    public static final int drawable_K = 2130837540;

    public static final int drawable_L = 2130837541;

    public static final int drawable_M = 2130837542;

    public static final int drawable_N = 2130837543;

    public static final int drawable_O = 2130837544;

    public static final int drawable_P = 2130837545;

    public static final int drawable_Q = 2130837546;

    public static final int drawable_R = 2130837547;

    public static final int drawable_S = 2130837548;

    public static final int drawable_T = 2130837549;

    public static final int drawable_U = 2130837550;

    /**
     * 2130837551 = 2130837530 + 21, V being the 22nd capital; SingleDrawableId.drawable_single
     * holds this same value.
     */
    public static final int drawable_V = 2130837551;

    public static final int drawable_W = 2130837552;

    public static final int drawable_X = 2130837553;

    public static final int drawable_Y = 2130837554;

    /**
     * 2130837555 closes the capital run, and drawable_aa follows at 2130837556.
     */
    public static final int drawable_Z = 2130837555;

    /**
     * Lowest value in the class, 2130837504; drawable_b to drawable_z each add 1, reaching
     * 2130837529.
     */
    public static final int drawable_a = 2130837504;

    /**
     * The aA run starts at 2130837582, one past drawable_az, and drawable_aG ends the whole block
     * at 2130837588.
     */
    public static final int drawable_aA = 2130837582;

    public static final int drawable_aB = 2130837583;

    public static final int drawable_aC = 2130837584;

    public static final int drawable_aD = 2130837585;

    public static final int drawable_aE = 2130837586;

    public static final int drawable_aF = 2130837587;

    public static final int drawable_aG = 2130837588;

    public static final int drawable_aa = 2130837556;

    public static final int drawable_ab = 2130837557;

    public static final int drawable_ac = 2130837558;

    public static final int drawable_ad = 2130837559;

    public static final int drawable_ae = 2130837560;

    public static final int drawable_af = 2130837561;

    public static final int drawable_ag = 2130837562;

    public static final int drawable_ah = 2130837563;

    public static final int drawable_ai = 2130837564;

    public static final int drawable_aj = 2130837565;

    public static final int drawable_ak = 2130837566;

    public static final int drawable_al = 2130837567;

    public static final int drawable_am = 2130837568;

    public static final int drawable_an = 2130837569;

    public static final int drawable_ao = 2130837570;

    public static final int drawable_ap = 2130837571;

    public static final int drawable_aq = 2130837572;

    public static final int drawable_ar = 2130837573;

    public static final int drawable_as = 2130837574;

    public static final int drawable_at = 2130837575;

    public static final int drawable_au = 2130837576;

    public static final int drawable_av = 2130837577;

    public static final int drawable_aw = 2130837578;

    public static final int drawable_ax = 2130837579;

    public static final int drawable_ay = 2130837580;

    /**
     * 2130837581 = 2130837556 + 25, the last of the aa to az run.
     */
    public static final int drawable_az = 2130837581;

    public static final int drawable_b = 2130837505;

    public static final int drawable_c = 2130837506;

    public static final int drawable_d = 2130837507;

    public static final int drawable_e = 2130837508;

    public static final int drawable_f = 2130837509;

    public static final int drawable_g = 2130837510;

    public static final int drawable_h = 2130837511;

    public static final int drawable_i = 2130837512;

    public static final int drawable_j = 2130837513;

    public static final int drawable_k = 2130837514;

    public static final int drawable_l = 2130837515;

    public static final int drawable_m = 2130837516;

    public static final int drawable_n = 2130837517;

    public static final int drawable_o = 2130837518;

    public static final int drawable_p = 2130837519;

    public static final int drawable_q = 2130837520;

    public static final int drawable_r = 2130837521;

    public static final int drawable_s = 2130837522;

    public static final int drawable_t = 2130837523;

    public static final int drawable_u = 2130837524;

    public static final int drawable_v = 2130837525;

    public static final int drawable_w = 2130837526;

    public static final int drawable_x = 2130837527;

    public static final int drawable_y = 2130837528;

    /**
     * 2130837529, the 26th lower-case entry and the last value below drawable_A.
     */
    public static final int drawable_z = 2130837529;
}
