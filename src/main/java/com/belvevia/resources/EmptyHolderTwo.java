/*
 * Declares nothing: a final, memberless class with only an implicit constructor.
 */
package com.belvevia.resources;

public final class EmptyHolderTwo {
}
