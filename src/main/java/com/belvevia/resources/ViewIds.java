/*
 * Ninety-nine int constants whose values fill 2131230720 to 2131230818 with no gaps or repeats.
 * Fields are declared in character order of their names (capitals, then id_a, the aA to aU run, aa
 * to az, then b to z), but the values follow no matching order, so neighbouring names can be far
 * apart or even reversed: id_A is 2131230740 and id_B is 2131230739. Being compile-time constants
 * they are inlined into the classes that read them, so changing a value needs those classes
 * rebuilt.
 */
package com.belvevia.resources;

/**
 * This file maps resource types and names to integers.
 */
public final class ViewIds {
    public static final int id_A = 2131230740;

    public static final int id_B = 2131230739;

    public static final int id_C = 2131230775;

    public static final int id_D = 2131230776;

    public static final int id_E = 2131230741;

    public static final int id_F = 2131230746;

    public static final int id_G = 2131230750;

    public static final int id_H = 2131230752;

    public static final int id_I = 2131230782;

    public static final int id_J = 2131230791;

    public static final int id_K = 2131230801;

    public static final int id_L = 2131230810;

    /**
     * id_M, 2131230738, is the lowest single capital-letter value; id_B and id_A follow at
     * 2131230739 and 2131230740.
     */
    public static final int id_M = 2131230738;

    public static final int id_N = 2131230742;

    public static final int id_O = 2131230758;

    public static final int id_P = 2131230754;

    public static final int id_Q = 2131230755;

    public static final int id_R = 2131230802;

    public static final int id_S = 2131230811;

    public static final int id_T = 2131230783;

    public static final int id_U = 2131230792;

    public static final int id_V = 2131230804;

    public static final int id_W = 2131230813;

    public static final int id_X = 2131230806;

    /**
     * id_Y, 2131230815, is the highest single capital-letter value.
     */
    public static final int id_Y = 2131230815;

    public static final int id_Z = 2131230787;

    /**
     * 2131230778, directly after id_aR at 2131230777 and before id_q at 2131230779.
     */
    public static final int id_a = 2131230778;

    public static final int id_aA = 2131230790;

    public static final int id_aB = 2131230725;

    public static final int id_aC = 2131230767;

    public static final int id_aD = 2131230765;

    public static final int id_aE = 2131230764;

    public static final int id_aF = 2131230807;

    public static final int id_aG = 2131230816;

    public static final int id_aH = 2131230788;

    public static final int id_aI = 2131230797;

    public static final int id_aJ = 2131230805;

    public static final int id_aK = 2131230814;

    /**
     * 2131230817, second highest in the class, one below id_ap.
     */
    public static final int id_aL = 2131230817;

    public static final int id_aM = 2131230808;

    public static final int id_aN = 2131230786;

    public static final int id_aO = 2131230789;

    public static final int id_aP = 2131230795;

    public static final int id_aQ = 2131230798;

    public static final int id_aR = 2131230777;

    public static final int id_aS = 2131230757;

    /**
     * Lowest value in the class, 2131230720; id_am, id_x and id_l follow at 2131230721, 2131230722
     * and 2131230723.
     */
    public static final int id_aT = 2131230720;

    /**
     * The two-letter names with a capital second letter stop at aU, giving 21 of them.
     */
    public static final int id_aU = 2131230724;

    public static final int id_aa = 2131230796;

    public static final int id_ab = 2131230785;

    public static final int id_ac = 2131230794;

    public static final int id_ad = 2131230766;

    public static final int id_ae = 2131230803;

    public static final int id_af = 2131230784;

    public static final int id_ag = 2131230812;

    public static final int id_ah = 2131230793;

    public static final int id_ai = 2131230780;

    public static final int id_aj = 2131230728;

    public static final int id_ak = 2131230733;

    public static final int id_al = 2131230731;

    public static final int id_am = 2131230721;

    public static final int id_an = 2131230726;

    public static final int id_ao = 2131230744;

    /**
     * Highest value, 2131230818 = 2131230720 + 98, which matches 99 fields with no gaps.
     */
    public static final int id_ap = 2131230818;

    public static final int id_aq = 2131230747;

    public static final int id_ar = 2131230749;

    public static final int id_as = 2131230753;

    public static final int id_at = 2131230743;

    public static final int id_au = 2131230745;

    public static final int id_av = 2131230748;

    public static final int id_aw = 2131230751;

    public static final int id_ax = 2131230799;

    public static final int id_ay = 2131230761;

    public static final int id_az = 2131230781;

    public static final int id_b = 2131230727;

    public static final int id_c = 2131230729;

    public static final int id_d = 2131230732;

    public static final int id_e = 2131230734;

    public static final int id_f = 2131230800;

    public static final int id_g = 2131230809;

    public static final int id_h = 2131230735;

    public static final int id_i = 2131230759;

    public static final int id_j = 2131230756;

    public static final int id_k = 2131230772;

    public static final int id_l = 2131230723;

    public static final int id_m = 2131230770;

    public static final int id_n = 2131230773;

    public static final int id_o = 2131230774;

    public static final int id_p = 2131230763;

    public static final int id_q = 2131230779;

    public static final int id_r = 2131230771;

    public static final int id_s = 2131230768;

    public static final int id_t = 2131230769;

    public static final int id_u = 2131230736;

    public static final int id_v = 2131230737;

    public static final int id_w = 2131230760;

    /**
     * id_x at 2131230722 and id_l at 2131230723 are the two lowest single-letter values.
     */
    public static final int id_x = 2131230722;

    public static final int id_y = 2131230730;

    /**
     * 2131230762 falls between id_ay at 2131230761 and id_p at 2131230763; since the block is
     * full, any added value lies outside 2131230720 to 2131230818.
     */
    public static final int id_z = 2131230762;
}
