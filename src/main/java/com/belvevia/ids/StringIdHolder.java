package com.belvevia.ids;

/**
 * Id holder for one id
 */
public final class StringIdHolder {
    /**
     * Same value as StringIds.string_a.
     */
    public static final int string_single = 2130968576;
}
