/*
 * One character from Tesseract box output, with its rectangle in bitmap coordinates.
 */
package com.belvevia.touch;

import android.graphics.Rect;

class CharBox
{
    Character character;
    int charIndex;
    int lineIndex;
    int blockIndex;
    Rect box;
    final OcrThread owner;

    CharBox(OcrThread owner)
    {
        this.owner = owner;
    }
}
