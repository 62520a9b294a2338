/*
 * Stand-in for tess-two's TessBaseAPI (native Android code that cannot run here): the members
 * OcrThread and ConvolutionFilter call, handing the OCR to Tesseract through org.bytedeco.
 * init(datapath, lang) takes the folder that holds "tessdata", as tess-two did. Tesseract 5 misreads
 * Hebrew lines cut tight to their box, so setImage hands it the image inside a white margin and
 * every position comes back in the caller's image coordinates.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.googlecode.leptonica.android.Pixa;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.leptonica.BOXA;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.bytedeco.leptonica.global.leptonica.boxaDestroy;
import static org.bytedeco.leptonica.global.leptonica.boxaGetBoxGeometry;
import static org.bytedeco.leptonica.global.leptonica.boxaGetCount;
import static org.bytedeco.tesseract.global.tesseract.TessDeleteText;

public class TessBaseAPI {
    public static final int PSM_AUTO_OSD = org.bytedeco.tesseract.global.tesseract.PSM_AUTO_OSD;
    public static final int PSM_SINGLE_LINE = org.bytedeco.tesseract.global.tesseract.PSM_SINGLE_LINE;

    public static final class PageIteratorLevel {
        public static final int RIL_BLOCK = 0;
        public static final int RIL_PARA = 1;
        public static final int RIL_TEXTLINE = 2;
        public static final int RIL_WORD = 3;
        public static final int RIL_SYMBOL = 4;
    }

    /** White pixels around the image that Tesseract is given. */
    private static final int MARGIN = 10;

    private org.bytedeco.tesseract.TessBaseAPI api = new org.bytedeco.tesseract.TessBaseAPI();

    public boolean init(String datapath, String language) {
        return api.Init(datapath + "/tessdata", language) == 0;
    }

    public void setPageSegMode(int mode) {
        api.SetPageSegMode(mode);
    }

    public boolean setVariable(String name, String value) {
        return api.SetVariable(name, value);
    }

    /** Hands the bitmap's pixels to Tesseract as R,G,B,A bytes, inside a white margin. */
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int stride = 4 * (width + 2 * MARGIN);
        byte[] rgba = new byte[stride * (height + 2 * MARGIN)];
        Arrays.fill(rgba, (byte) 0xff);
        for (int i = 0; i < pixels.length; i++) {
            int at = (i / width + MARGIN) * stride + (i % width + MARGIN) * 4;
            rgba[at] = (byte) (pixels[i] >> 16);
            rgba[at + 1] = (byte) (pixels[i] >> 8);
            rgba[at + 2] = (byte) pixels[i];
            rgba[at + 3] = (byte) (pixels[i] >>> 24);
        }
        api.SetImage(rgba, width + 2 * MARGIN, height + 2 * MARGIN, 4, stride);
    }

    /** The text lines of the image, as boxes in image coordinates (y from the top). */
    public Pixa getTextlines() {
        List<Rect> lines = new ArrayList<>();
        BOXA boxes = api.GetComponentImages(PageIteratorLevel.RIL_TEXTLINE, true, (org.bytedeco.leptonica.PIXA) null, (int[]) null);
        if (boxes != null && !boxes.isNull()) {
            int[] x = new int[1], y = new int[1], w = new int[1], h = new int[1];
            for (int i = 0; i < boxaGetCount(boxes); i++) {
                boxaGetBoxGeometry(boxes, i, x, y, w, h);
                // The margin is taken off, so a line at x 10 in the padded image is at 0 for the
                // caller.
                lines.add(new Rect(x[0] - MARGIN, y[0] - MARGIN, x[0] + w[0] - MARGIN, y[0] + h[0] - MARGIN));
            }
            boxaDestroy(boxes);
        }
        return new Pixa(lines);
    }

    public String getUTF8Text() {
        return take(api.GetUTF8Text());
    }

    /** One line a character: "char left bottom right top page", y from the image's bottom. */
    public String getBoxText() {
        String boxes = take(api.GetBoxText(0));
        if (boxes == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String line : boxes.split("\n")) {
            String[] fields = line.split(" ");
            // Fields 1 to 4 are the coordinates; y from the bottom also loses MARGIN, since the
            // padding under the image is MARGIN high.
            for (int i = 1; i <= 4 && i < fields.length; i++) {
                fields[i] = String.valueOf(Integer.parseInt(fields[i]) - MARGIN);
            }
            text.append(String.join(" ", fields)).append('\n');
        }
        return text.toString();
    }

    public ResultIterator getResultIterator() {
        return new ResultIterator(api.GetIterator());
    }

    public void clear() {
        api.Clear();
    }

    public void end() {
        if (api != null) {
            api.End();
            api.close();
            api = null;
        }
    }

    private static String take(BytePointer text) {
        if (text == null || text.isNull()) {
            return null;
        }
        String result = text.getString(StandardCharsets.UTF_8);
        TessDeleteText(text);
        return result;
    }

    /**
     * A 3x3 sharpening convolution over width x height pixels of 4 bytes each (three colour bytes,
     * then alpha at index 3, which is copied). padding: the border, in pixels, that is copied
     * unchanged. strength: percent of the Laplacian detail (kernel 0,-1,0 / -1,4,-1 / 0,-1,0) added
     * to each colour byte. threshold: a byte whose detail is at most this keeps its value.
     */
    public static void computeNativeConvolution(int width, int height, byte[] src, byte[] dst, int padding, int strength, int threshold) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
        for (int y = padding; y < height - padding; y++) {
            for (int x = padding; x < width - padding; x++) {
                int at = (y * width + x) * 4;
                for (int c = 0; c < 3; c++) {
                    int centre = src[at + c] & 0xff;
                    int detail = 4 * centre - (src[at + c - 4] & 0xff) - (src[at + c + 4] & 0xff)
                            - (src[at + c - 4 * width] & 0xff) - (src[at + c + 4 * width] & 0xff);
                    if (Math.abs(detail) > threshold) {
                        dst[at + c] = (byte) Math.max(0, Math.min(255, centre + detail * strength / 100));
                    }
                }
            }
        }
    }
}
