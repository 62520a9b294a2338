package com.belvevia.ids;

/**
 * Id class holding one drawable id
 */
public final class SingleDrawableId {
    /**
     * Same value as DrawableIds.drawable_W.
     */
    public static final int drawable_single = 2130837551;
}
