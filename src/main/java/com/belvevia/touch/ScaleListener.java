/*
 * Turns pinch gestures into zoom steps on a TouchImageView, reading and writing its scale,
 * overflow, matrix and matrixValues fields directly. onScaleBegin puts the view in zoom mode, and
 * each onScale call then bounds the step, recomputes the panning range and scales around the view
 * centre or the pinch focus. When zooming out, it also pulls the content back inside that range
 * before applying the matrix.
 */
package com.belvevia.touch;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

 class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        final TouchImageView view;
        ScaleListener (final TouchImageView view) {
            this.view = view;
        }

        @Override
        public boolean onScale (ScaleGestureDetector detector) {
            // Clamps each event's factor to 0.95..1.05, so a fast pinch reporting 1.2 still grows
            // the scale by only 5% per event.
            float deltaScale = (float) Math.min (Math.max (0.95f, detector.getScaleFactor ()), 1.05);
            float originalScale = view.currentScale;
            view.currentScale *= deltaScale;
        
            // Caps the total scale and recomputes deltaScale so the matrix gets exactly the step
            // that lands on the limit: at currentScale 2.9 with maxScale 3 and factor 1.05, the
            // product 3.045 becomes 3 and deltaScale becomes about 1.0345.
            if (view.currentScale > view.maxScale) {
                view.currentScale = view.maxScale;
                deltaScale = view.maxScale / originalScale;
            } else if (view.currentScale < view.minScale) {
                view.currentScale = view.minScale;
                deltaScale = view.minScale / originalScale;
            }    
            
            // How far the scaled content may be moved left or up past the view edge, with the
            // margins scaled too: view width 1000, scale 2 and margin 50 give 2000 - 1000 - 200 =
            // 800, so the x translation is kept within -800..0.
            view.overflowX = (view.viewWidth * view.currentScale) - view.viewWidth - ((2 * view.marginX) * view.currentScale) ;
            view.overflowY = (view.viewHeight * view.currentScale) - view.viewHeight - ((2 * view.marginY) * view.currentScale) ;
            
            
            if (view.contentWidth * view.currentScale <= (view.viewWidth) || view.contentHeight * view.currentScale <= (view.viewHeight)) { // If the picture is too small to fit the view, scale it around the view's center
                view.matrix.postScale (deltaScale, deltaScale, view.viewWidth / 2.0f, view.viewHeight / 2.0f);
                view.matrix.getValues (view.matrixValues);
                
                float y = view.matrixValues [Matrix.MTRANS_Y];
                float x = view.matrixValues [Matrix.MTRANS_X];            
                if (deltaScale < 1.0f) {
                    if (Math.round (view.contentWidth * view.currentScale) < view.viewWidth) {
                        if (y < -view.overflowY)
                            view.matrix.postTranslate (0, -(y + view.overflowY));
                        else if (y > 0)
                            view.matrix.postTranslate (0, -y);
                    } else {
                        if (x < -view.overflowX)
                            view.matrix.postTranslate (-(view.overflowX + x), 0);
                        else if (x > 0) 
                            view.matrix.postTranslate (-x, 0);
                    }
                }
            } else {
                view.matrix.postScale (deltaScale, deltaScale, detector.getFocusX (), detector.getFocusY ());
            
                view.matrix.getValues (view.matrixValues);
            
                float x = view.matrixValues [Matrix.MTRANS_X], y = view.matrixValues [Matrix.MTRANS_Y];            
            
                // When zooming out, keep the content inside the allowed overflow
                if (deltaScale < 1.0f) {
                    if (x < -view.overflowX)
                        view.matrix.postTranslate (-(x + view.overflowX), 0);
                    else if (x > 0)
                        view.matrix.postTranslate (-x, 0);
            
                    if (y < -view.overflowY) {
                        view.matrix.postTranslate (0, -(view.overflowY + y));
                    } else if (y > 0) {
                        view.matrix.postTranslate (0, -y);
                    }
                }
            }
            
            // Returning true makes the detector treat this factor as consumed, so the next event's
            // factor is relative to this step.
            view.setImageMatrix (view.matrix);
            
            return true;
        }

        @Override
        public boolean onScaleBegin (ScaleGestureDetector detector) {
            // Marks the view as being in a pinch gesture
            view.touchMode = TouchImageView.MODE_ZOOM;
            return true;
        }
    }
