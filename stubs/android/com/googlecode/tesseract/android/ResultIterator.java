/*
 * Stand-in for tess-two's ResultIterator: walks Tesseract's results through org.bytedeco's
 * iterator, with the members OcrThread calls.
 */
package com.googlecode.tesseract.android;

import org.bytedeco.javacpp.BytePointer;

import static org.bytedeco.tesseract.global.tesseract.TessDeleteText;
import static org.bytedeco.tesseract.global.tesseract.TessResultIteratorDelete;

public class ResultIterator {
    private final org.bytedeco.tesseract.ResultIterator iterator;

    ResultIterator(org.bytedeco.tesseract.ResultIterator iterator) {
        this.iterator = iterator;
    }

    public void begin() {
        iterator.Begin();
    }

    public boolean next(int level) {
        return iterator.Next(level);
    }

    public String getUTF8Text(int level) {
        BytePointer text = iterator.GetUTF8Text(level);
        if (text == null || text.isNull()) {
            return "";
        }
        String result = text.getString(java.nio.charset.StandardCharsets.UTF_8);
        TessDeleteText(text);
        return result;
    }

    public float confidence(int level) {
        return iterator.Confidence(level);
    }

    public void delete() {
        TessResultIteratorDelete(iterator);
    }
}
