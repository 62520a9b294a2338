/*
 * Stand-in for tess-two's Leptonica Pixa (native Android code that cannot run here): holds the
 * text-line boxes that TessBaseAPI.getTextlines found, with the members OcrThread calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Pixa {
    private final List<Rect> boxes;

    public Pixa(List<Rect> boxes) {
        this.boxes = new ArrayList<>(boxes);
    }

    public int size() {
        return boxes.size();
    }

    public Rect getBoxRect(int index) {
        return new Rect(boxes.get(index));
    }

    /**
     * Empty here; tess-two's releases native memory.
     */
    public void recycle() {
    }
}
