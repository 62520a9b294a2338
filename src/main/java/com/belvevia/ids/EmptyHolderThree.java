/*
 * Final class declaring nothing; only the implicit default constructor exists.
 */
package com.belvevia.ids;

public final class EmptyHolderThree {
}
