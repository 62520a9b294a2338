package com.belvevia.touch;

/**
 * The base onEvent does nothing; override it to act on the event.
 */
public class EmptyCallback {
        
        /**
         * Does nothing by default.
         */
        public void onEvent() {
        }
        
}
