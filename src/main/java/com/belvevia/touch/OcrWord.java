/*
 * One recognized word: its text, box in bitmap coordinates, confidence, and word and line indexes.
 */
package com.belvevia.touch;

import android.graphics.Rect;

public class OcrWord
    {
    	final OcrThread owner;
       String text;
       Rect box;
       float confidence;
       int wordIndex;
       int lineIndex;
       public OcrWord(OcrThread owner)
       {
           super();
           this.owner = owner;
       }


    }
