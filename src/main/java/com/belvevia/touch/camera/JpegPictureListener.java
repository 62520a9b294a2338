/*
 * Turns the JPEG bytes from takePicture into an upright Bitmap for the controller. It cancels the
 * 20-second capture timeout, stops the preview and decodes the data as ARGB_8888. In portrait,
 * landscape-shaped images are turned; in landscape, images are turned only at ROTATION_270. A turn
 * rotates by displayRotation and then makes a second, unrotated copy, both through
 * rotateAndCompress. The result goes to onPictureReady. A failure to stop the preview or decode,
 * or a failed first turn, ends in onTranslationError instead.
 */
package com.belvevia.touch.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

import com.belvevia.touch.BabylonActivity;
import com.belvevia.touch.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

class JpegPictureListener implements Camera.PictureCallback {

    final CameraController controller;

    /**
     * The matrix rotates by the given degrees and, when the source is wider than 1024 and the
     * rotation is not 180, scales by 1024/width. The scale uses the width before rotation: a
     * 2048x1536 source at 90 degrees gets 0.5 and ends as 768x1024. The matrix is applied only
     * when rotate is true.
     */
    private Bitmap rotateAndCompress(Bitmap res, boolean rotate, int rotation) {
        int compressRate = 100;
        int maxWidth = 1024;
        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);

        if ((res.getWidth() > maxWidth) && (rotation != 180)) {
            float scale = ((float) maxWidth) / res.getWidth();
            matrix.postScale(scale, scale);
        }

        Bitmap resizedBitmap = null;
        Bitmap originalBitmap = res;

        // Ensure we are decreasing quality until we reach allocation
        while ((resizedBitmap == null) && (compressRate > 20)) {
            DebugLog.info("BabylonCamera", "Fixing compression rate:" + compressRate);
            Bitmap compressedBitmap = originalBitmap;

            if (compressRate != 100) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, out);
                    compressedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
                } catch (OutOfMemoryError error) {
                    DebugLog.error("Babylon", "Out of memory exception creating compressed picture");
                    compressRate -= 5;
                    continue;
                }

                try {
                    // The previous bitmap is recycled once its compressed copy exists, so after
                    // the first re-encode the caller's res has been recycled here.
                    originalBitmap.recycle();
                    System.gc();
                } catch (OutOfMemoryError error) {
                    // Even if recycling fails, the next pass works from the freshly decoded copy.
                    originalBitmap = compressedBitmap;
                    DebugLog.error("Babylon", "Out of memory exception creating compressed picture");
                    compressRate -= 5;
                    continue;
                }
                originalBitmap = compressedBitmap;
            }

            try {
                // With rotate set, the matrix is applied without filtering. Otherwise the bitmap
                // is only copied as immutable ARGB_8888, with no scaling.
                if (rotate) {
                    resizedBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0, //
                            compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, false);
                } else {
                    resizedBitmap = compressedBitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                DebugLog.error("Babylon", "Out of memory exception creating compressed picture");
            }

            compressRate -= 5;
        }

        return resizedBitmap;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        BabylonActivity activity = (BabylonActivity) controller.context;

        DebugLog.error("BabylonCamera", "myPictureCallback_JPG called");

        // If the timeout cannot be cancelled or the preview cannot be stopped, the error is
        // reported and the picture is dropped.
        try {
        	// stop any pending timeout thread
        	controller.timeoutHandler.removeMessages(0);

        	// stop camera preview to allow processing the image
        	controller.camera.stopPreview();
        	
        } catch (Exception e) {
        	DebugLog.error("BabylonCamera", "Exception in stop preview");
        	activity.onTranslationError();
        	return;
        }
        
        // ARGB_8888 takes 4 bytes per pixel, so a 2048x1536 image needs about 12 MB before any
        // rotated copy exists.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDither = true;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap picture = null;
        Bitmap originalImage;

        try {
            // decodeByteArray returns null for undecodable data instead of throwing; a null bitmap
            // skips the turns and ends in the error below.
            picture = BitmapFactory.decodeByteArray(data, 0, data.length, option);
        } catch (final Exception e) {
            DebugLog.error("BabylonCamera", "Exception decoding picture byte array");
            activity.onTranslationError();
            return;
        }

        if (controller.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DebugLog.info("BabylonCamera", "onPictureTaken:Portrait");

            // In portrait only wide images are turned. An image already taller than wide is passed
            // on as decoded.
            if (picture != null && picture.getWidth() > picture.getHeight()) {
                DebugLog.info("BabylonCamera", "onPictureTaken:OCR.getWidth>OCR.height");

                originalImage = picture;
                // Example: a natural-portrait screen at ROTATION_0 has displayRotation 90, so the
                // image is turned to match the preview.
                picture = rotateAndCompress(originalImage, true, CameraController.displayRotation);

                // Frees the decoded source before the second pass.
                originalImage.recycle();

                if (picture == null) {
                    DebugLog.error("BabylonCamera", "Failed to rotate bitmap");

                    originalImage = null;
                    System.gc();

                    activity.onTranslationError();
                    return;
                }

                originalImage = picture;
                // With rotate false, this pass only copies the rotated bitmap, re-encoding it as
                // JPEG if memory runs short.
                picture = rotateAndCompress(originalImage, false, 0);

                originalImage.recycle();
                originalImage = null;
                System.gc();
            }
        } else {
            Display display = ((android.app.Activity) controller.context).getWindowManager().getDefaultDisplay();
            // Refreshes the rotation code from the display so the ROTATION_270 check below uses
            // the current value.
            controller.rotation = display.getRotation();
            if (controller.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DebugLog.info("BabylonCamera", "surfaceCreated:Landscape:orientaion=" + controller.rotation);

                int rotation = CameraController.displayRotation;
                // Only ROTATION_270 is turned; updateDisplayOrientation maps it in landscape to
                // 180 degrees. At 180, rotateAndCompress skips the 1024-pixel downscale, so the
                // image keeps its full size.
                if (picture != null && controller.rotation == Surface.ROTATION_270) {
                    originalImage = picture;
                    picture = rotateAndCompress(originalImage, true, rotation);

                    originalImage.recycle();

                    if (picture == null) {
                        DebugLog.error("BabylonCamera", "Failed to rotate bitmap");

                        originalImage = null;
                        System.gc();

                        activity.onTranslationError();
                        return;
                    }

                    originalImage = picture;
                    picture = rotateAndCompress(originalImage, false, 0);

                    originalImage.recycle();
                    originalImage = null;
                    System.gc();
                }
            }
        }

        // picture is null here when decoding produced no bitmap or the unrotated second pass
        // produced none.
        if (picture == null) {
            DebugLog.error("BabylonCamera", "Failed to get bitmap for OCR");
            activity.onTranslationError();
        } else {
            controller.onPictureReady(picture);
        }
    }

    JpegPictureListener(CameraController controller) {
        this.controller = controller;
    }

}
