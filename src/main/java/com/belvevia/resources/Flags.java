/*
 * One boolean compile-time constant set to false; readers get it inlined.
 */
package com.belvevia.resources;

public final class Flags {
    public static final boolean ENABLED = false;
}
