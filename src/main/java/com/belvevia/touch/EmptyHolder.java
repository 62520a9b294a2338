/*
 * Plain class with no state and an empty no-argument constructor.
 */
package com.belvevia.touch;

public class EmptyHolder {
	
	public EmptyHolder() {
		
	}

}
