package com.belvevia.touch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageView$1 implements View.OnTouchListener {
	
	final TouchImageView touchImageView;
	
	TouchImageView$1(TouchImageView tiv) {
		touchImageView = tiv;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent rawEvent) {
		touchImageView.scaleDetector.onTouchEvent(rawEvent);
		touchImageView.matrix.getValues(touchImageView.matrixValues);
		float vx = touchImageView.matrixValues[2];
		float vy = touchImageView.matrixValues[5];
		boolean allowed;
		PointF touchPoint = new PointF(rawEvent.getX(),rawEvent.getY());
		switch (rawEvent.getActionMasked()) {

		case MotionEvent.ACTION_UP:
			touchImageView.touchMode = TouchImageView.MODE_NONE;
			int movedX = (int)Math.abs(touchPoint.x-touchImageView.downTouch.x);
			int movedY = (int)Math.abs(touchPoint.y-touchImageView.downTouch.y);
			allowed = (movedX < TouchImageView.CLICK_SLOP && movedY < TouchImageView.CLICK_SLOP);
			if (allowed) {
				touchImageView.tapped = true;
				touchImageView.performClick();
				touchImageView.startScroll(touchImageView.lastTouch.x,touchImageView.lastTouch.y);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			touchImageView.touchMode = TouchImageView.MODE_NONE;
			break;

		case MotionEvent.ACTION_DOWN:
			touchImageView.lastTouch.set(rawEvent.getX(), rawEvent.getY());
			touchImageView.downTouch.set(touchImageView.lastTouch);
			touchImageView.touchMode = TouchImageView.MODE_DRAG;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchImageView.touchMode==TouchImageView.MODE_DRAG) {
				float dx = touchPoint.x-touchImageView.lastTouch.x;
				float dy = touchPoint.y-touchImageView.lastTouch.y;

				// Pixel size of the image in the current display
				float scaledImageWidth=Math.round(touchImageView.contentWidth*touchImageView.currentScale);
				float scaledImageHeight=Math.round(touchImageView.contentHeight*touchImageView.currentScale);
				// Image narrower than the view: only scroll vertically
				if(scaledImageWidth<touchImageView.viewWidth){
					dx = 0;
					if(vy+dy > 0){
						dy = -vy;
					} else if (vy+dy < -touchImageView.overflowY) {
						dy = -(touchImageView.overflowY+vy);
					}
				} else if (scaledImageHeight < touchImageView.viewHeight) {
					// Image lower than the view: only scroll horizontally
					if(vx+dx > 0){
						dx = -vx;
						dy = 0;
					} else if (vx+dx < -touchImageView.overflowX) {
						dx = -(touchImageView.overflowX+vx);
						dy = 0;
					} else {
						dy = 0;
					}
				} else {
					// Just right when both ways, but over the
					// top or the bottom
					if (vx+dx > 0) {
						dx = -vx;
					} else if (vx+dx < -touchImageView.overflowX) {
						dx = -(touchImageView.overflowX+vx);
					}
					if (vy+dy > 0) {
						dy = -vy;
					} else if (vy+dy < -touchImageView.overflowY) {
						dy = -(touchImageView.overflowY+vy);
					}
				}

				touchImageView.matrix.postTranslate(dx, dy);
				touchImageView.lastTouch.set(touchPoint.x,touchPoint.y);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		}

		touchImageView.setImageMatrix(touchImageView.matrix);

		touchImageView.invalidate();
		return true;
	}}
