package com.belvevia.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ImageView with matrix-based panning, a pulsing tap marker and a highlight rectangle. Its
 * position can be saved with getScrollFractions and restored once the view is measured.
 */
public class TouchImageView extends ImageView {

	Context context;

	Matrix matrix = new Matrix();
	/**
	 * Layout, as returned by getScrollFractions: [0] and [1] are the centre fractions, [2]
	 * currentScale, [3] and [4] zero, [5] fitScale.
	 */
	float[] pendingValues;
	
	int pendingWidth;
	int pendingHeight;
	boolean hasPending;
	float lastScale;
	Timer scrollTimer;
	float scrollFractionX;
	float scrollFractionY;
	
	Rect highlightRect;
	boolean animating = false;
	boolean highlighted = false;

	Canvas drawCanvas;

	// Information about the original image file
	float imageWidth;
	float imageHeight;

	// Information about the View
	float viewWidth;
	float viewHeight;
	float marginX;
	float marginY;
	float contentHeight;
	float contentWidth;
	float overflowX;
	float overflowY;


	float[] matrixValues;

	// Don't make the image appear at a zoom level below 100%
	// This value maps to fitScale - the lowest zoom level where the image fits in the view
	public float minScale = 1;
	float maxScale = 3;
	/**
	 * Relative to fitScale: 1 means the image just fills the view.
	 */
	public float currentScale = 1;
	float fitScale;
	
	// state of screen
	static final int CLICK_SLOP = 10;
	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;

	int touchMode = MODE_NONE;
	PointF lastTouch = new PointF();
	PointF downTouch = new PointF();

	boolean tapped = false;
	int pulseOffset = 0;
	boolean pulseRising = true;
	ScaleGestureDetector scaleDetector;

	
	// Hook for subclasses, called when a scroll to a tapped spot starts
	public void onScrollStep(float x, float y) {}
	public void setMaxScale(float newMaxScale) {
		maxScale = newMaxScale;
	}
	public float getCurrentScale() {
		return currentScale;
	}
	/**
	 * The offset moves 5 per frame between -40 and 40, so alpha runs from 87 to 167. At 50 ms
	 * frames a full cycle is 32 frames, 1.6 s.
	 */
	void drawPulse(Canvas canvas, float x, float y) {
		if (pulseRising) {
			pulseOffset += 5;
		} else {
			pulseOffset -= 5;
		}
		if (pulseOffset>35) {
			pulseRising = false;
		}
		if (pulseOffset<-35) {
			pulseRising = true;
		}
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.HSVToColor(new float[] {38,120-pulseOffset,177}));
		paint.setAlpha(127+pulseOffset);
		paint.setAntiAlias(true);
		
        // Convert from radius in dp to pixel size
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // Draw the circle...
		canvas.drawCircle(x, y, radius, paint);
	}

	void drawHighlight(Canvas canvas, Rect rect) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColor(0xEEE8AA00);
		// Replaces the alpha set by the colour above.
		paint.setAlpha(127);
		paint.setAntiAlias(true);
		
		// Draw the rectangle...
		int marginX = (rect.top - rect.bottom)/3;
		int marginY = marginX;
		RectF rectf = new RectF(rect.left-marginX,rect.bottom-marginY,rect.right+marginX,rect.top+marginY);
		canvas.drawRoundRect(rectf, marginX, marginY, paint);
		
		
	}

	/**
	 * The highlight and the tap pulse exclude each other; startScroll clears the highlight.
	 */
	public void setHighlight(Rect rect) {
		highlightRect = rect;
		highlighted = true;
		stopAnimation();
	}

	/**
	 * Applied on the next onMeasure with an exact height and a loaded image.
	 */
	public void setPendingState(float[] matrixCopy,int width,int height) {
		pendingValues = matrixCopy;
		pendingWidth = width;
		pendingHeight = height;
		hasPending = true;
	}
	/**
	 * Returns the view centre as fractions of the scaled content. Example: vx -300, view 600 wide,
	 * content 1200 gives (300+300)/1200 = 0.5. Math.abs relies on drag clamping keeping the
	 * translation at or below 0.
	 */
	public float[] getScrollFractions(int width,int height) {
		matrix.getValues(matrixValues);
		float vx = matrixValues[Matrix.MTRANS_X]; // how far are we panned?
		float vy = matrixValues[Matrix.MTRANS_Y]; // how far are we panned?
		float viewXCenter = viewWidth/2;
		float viewYCenter = viewHeight/2;
		float[] values = new float[] {
				(vx+viewXCenter)/viewWidth*currentScale,
				(vy+viewYCenter)/viewHeight*currentScale,
				currentScale,
				0,0,
				fitScale
		};

		float scaledImageWidth = Math.round(contentWidth*currentScale);
		float scaledImageHeight= Math.round(contentHeight*currentScale);
		values[0]=(Math.abs(vx)+viewWidth/2)/scaledImageWidth;
		values[1]=(Math.abs(vy)+viewHeight/2)/scaledImageHeight;
		
		return values;
	}
	/**
	 * Can be called when no timer is running.
	 */
	public void stopAnimation() {
		if (scrollTimer!=null) {
			scrollTimer.cancel();
			scrollTimer.purge();
			scrollTimer = null;
		}
		animating = false;
		invalidate();
	}

	/**
	 * Example: vx -200, tap at x 100, scaled width 1000 gives a fraction of 0.3. onScrollStep then
	 * receives 0.3 times imageWidth, in image pixels.
	 */
	public void startScroll(float x, float y) {
		// Now translate the click in display space to image space
		matrix.getValues(matrixValues);
		float vx = matrixValues[Matrix.MTRANS_X]; // how far are we panned?
		float vy = matrixValues[Matrix.MTRANS_Y]; // how far are we panned?
		// Pixel size of the image in the current display
		float scaledImageWidth = Math.round(contentWidth*currentScale);
		float scaledImageHeight= Math.round(contentHeight*currentScale);
		// Now determine where x,y is in the image (as a percentage)
		scrollFractionX = (Math.abs(vx)+x)/scaledImageWidth;
		scrollFractionY = (Math.abs(vy)+y)/scaledImageHeight;
		stopAnimation();
		animating = true;
		highlighted = false;
		// Kick off a timer to do the animation to pan to that spot
		scrollTimer = new Timer();
		// Fires every 50 ms on the timer thread and only requests redraws.
		scrollTimer.scheduleAtFixedRate(new RedrawTask(this), 0, 50);
		onScrollStep(scrollFractionX*imageWidth,scrollFractionY*imageHeight);
	}

	public void restoreState(float[] values, int sourceWidth, int sourceHeight) {

		// We want to restore a view that is the same relative size
		// as the original view (i.e. fitting the screen in the
		// same proportion), even if the screen size has changed.
		float defaultScale = Math.max(viewWidth/imageWidth,viewHeight/imageHeight);
		// Scales the saved zoom by the change in fitScale. Example: old fitScale 2 over new 1,
		// times saved 1.5, gives 3, which is then clamped to the range 1 to maxScale.
		float restoredScale = (values[3]==1)?1:(values[5]/defaultScale);
		currentScale = restoredScale*values[2];
		currentScale = Math.max(1, currentScale);
		currentScale = Math.min(maxScale, currentScale);
		// Set the scale first..
		matrix.postScale(currentScale,currentScale);
		setImageMatrix(matrix);
		// Some of those calcs depend on the scale. Set them..
		// Margin around image, allowing for scaling
		contentWidth = (viewWidth-marginX*2f);
		contentHeight = (viewHeight-marginY*2f);
		// Extra room for scroll beyond the end of the image
		overflowX = viewWidth*currentScale-viewWidth-marginX*2f*currentScale;
		overflowY = viewHeight*currentScale-viewHeight-marginY*2f*currentScale;

		// Where the previous view was scrolled to (as screen percenatages)
		float scaledImageWidth = Math.round(contentWidth*currentScale);
		float scaledImageHeight= Math.round(contentHeight*currentScale);
		// The image pixel that was in the middle of the screen
		// becomes float (i.e. screen x)
		float currentX = values[0]*scaledImageWidth-viewWidth/2;
		float currentY = values[1]*scaledImageHeight-viewHeight/2;
		// Now scroll the pixel back to the middle
		currentX = Math.min(scaledImageWidth-viewWidth,Math.max(0,currentX));
		currentY = Math.min(scaledImageHeight-viewHeight,Math.max(0,currentY));
		matrix.postTranslate(-currentX, -currentY);

		setImageMatrix(matrix);

	}

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	@Override
	protected void finalize() throws Throwable {
		stopAnimation();
		this.setImageBitmap(null);
		this.scaleDetector = null;
		this.setOnTouchListener(null);
		lastTouch = null;
		downTouch = null;
		super.finalize();
	}
	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm!=null) {
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Read before super.onMeasure so the old scale and pan can be put back.
		matrix.getValues(matrixValues);
		// The matrix describes how the image is translated on the screen
		float vx = matrixValues[Matrix.MTRANS_X]; // how far are we panned?
		float vy = matrixValues[Matrix.MTRANS_Y]; // how far are we panned?
		float sx = matrixValues[Matrix.MSCALE_X]; // how big are the pixels?
		float sy = matrixValues[Matrix.MSCALE_Y]; // how big are the pixels?

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int hspecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Without a picture there is no scale to fit yet
		if (hspecMode == MeasureSpec.EXACTLY && imageWidth > 0 && imageHeight > 0) {

			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			viewHeight = MeasureSpec.getSize(heightMeasureSpec);

			// Configure the scale to zoom to fill the screen
			// (either width or height)
			float scale = Math.max(viewWidth/imageWidth,viewHeight/imageHeight);
			fitScale = scale;
			
			// On the first time through, force our best zoom
			// On subsequent times, use the old zoom
			if (sx==1 && sy==1) {
				matrix.setScale(scale,scale);
				setImageMatrix(matrix);
				currentScale = 1;
			} else {
				matrix.setScale(sx,sy);
				setImageMatrix(matrix);
			}

			// Margin around image, allowing for scaling
			// (center it)
			marginY = viewHeight-imageHeight*scale;
			// A negative margin means the image is wider than the view. In the example above
			// marginX is -420, so contentWidth becomes 1920, the image width at fitScale.
			marginX = viewWidth-imageWidth*scale;
			marginY/= 2f;
			marginX/= 2f;
			contentWidth = (viewWidth-marginX*2f);
			contentHeight = (viewHeight-marginY*2f);


			// Extra room for scroll beyond the end of the image
			overflowX = viewWidth*currentScale-viewWidth-marginX*2f*currentScale;
			overflowY = viewHeight*currentScale-viewHeight-marginY*2f*currentScale;

			// On the first time through, start without any scroll
			// On subsequent times, use the old scroll
			if (vx==1 && vy==1) {
				vx = vy = 0;
			}
			matrix.postTranslate(vx, vy);
			setImageMatrix(matrix);
			
			// Apply any stored scroll/scale state now that the view has a size
			if (hasPending) {
				restoreState(pendingValues,pendingWidth,pendingHeight);
			}
			// Cleared here so the pending state is applied at most once.
			hasPending = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			matrix.getValues(matrixValues);
			float vx = matrixValues[Matrix.MTRANS_X]; // how far are we panned?
			float vy = matrixValues[Matrix.MTRANS_Y]; // how far are we panned?
			if (animating) {
				// Pixel size of the image in the current display
				float scaledImageWidth = Math.round(contentWidth*currentScale);
				float scaledImageHeight= Math.round(contentHeight*currentScale);
				// Now draw the pulse at that spot
				drawPulse(canvas,
						scrollFractionX*scaledImageWidth-Math.abs(vx),
						scrollFractionY*scaledImageHeight-Math.abs(vy));
			}
			if (highlighted) {
				// Pixel size of the image in the current display
				Rect rect = new Rect();
				// highlightRect is in image pixels; it is scaled to content pixels and shifted by
				// the pan.
				rect.left = (int)(highlightRect.left/imageWidth*(Math.round(contentWidth*currentScale))-Math.abs(vx));
				rect.right = (int)(highlightRect.right/imageWidth*(Math.round(contentWidth*currentScale))-Math.abs(vx));
				rect.top = (int)(highlightRect.top/imageHeight*(Math.round(contentHeight*currentScale))-Math.abs(vy));
				rect.bottom = (int)(highlightRect.bottom/imageHeight*(Math.round(contentHeight*currentScale))-Math.abs(vy));
				rect.bottom = Math.max(rect.bottom, 1);
				rect.top = Math.min(rect.top, (int)viewHeight-1);
				if (rect.top<0) {
					rect.bottom = 0;
				}
				drawHighlight(canvas,rect);
			}
			
		} catch (Exception e) {
			DebugLog.error("TouchReader","Exception in TuchImageView.onDraw");
		}
	}

	private void init(Context context) {
		super.setClickable(true);
		this.context = context;

		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));

		// Do initial matrix setup
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		// setImageMatrix takes effect only with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new TouchListener(this));
	}

	static class TouchListener implements View.OnTouchListener {
	
		final TouchImageView touchImageView;
	
		TouchListener(TouchImageView tiv) {
			touchImageView = tiv;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent rawEvent) {
			// Every event goes to the scale detector before the drag handling below.
			touchImageView.scaleDetector.onTouchEvent(rawEvent);
			touchImageView.matrix.getValues(touchImageView.matrixValues);
			float vx = touchImageView.matrixValues[Matrix.MTRANS_X];
			float vy = touchImageView.matrixValues[Matrix.MTRANS_Y];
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
					// lastTouch changes only during drags, so after a tap it is still the down
					// point.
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
			// Consuming every event bypasses ImageView's own click handling; taps reach listeners
			// through performClick above.
			return true;
		}
	}

	/**
	 * Runs on the timer thread, so it uses postInvalidate, which can be called off the UI thread.
	 */
	static class RedrawTask extends TimerTask {
	
		final TouchImageView touchImageView;
	
		RedrawTask(TouchImageView tiv) {
			touchImageView = tiv;
		}
	
		@Override
		public void run() {
			touchImageView.postInvalidate();
		}
	}
}
