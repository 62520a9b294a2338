package com.belvevia.touch.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

/**
 * Overlay that draws focus-area corner brackets from the owner's focusState; setWillNotDraw(false)
 * is needed because a layout skips onDraw by default.
 */
class FocusOverlayView extends RelativeLayout
{

	final CameraController owner;

	public FocusOverlayView(CameraController owner, Context context)
	{
		super(context);
		this.owner = owner;
		this.setWillNotDraw(false);
	}

	/**
	 * Draws the corners of the focus area.
	 * 
	 * @param canvas the canvas to draw on
	 * @param centerX horizontal center of the focus area
	 * @param centerY vertical center of the focus area
	 * @param state the focus state, which selects the color
	 */
	public void drawCorners(Canvas canvas, int centerX, int centerY, int state)
	{
		// States other than 1, 2 and 3 keep the default paint color; the alpha set below is
		// applied either way.
		Paint paint = new Paint();
		if(state == 1)
		{ // white
			paint.setColor(0xFFFFFF);
		}
		else if(state == 2)
		{ // green
			paint.setColor(0xD814);
		}
		else if(state == 3)
		{ // red
			paint.setColor(0xE00000);
		}
		// setColor above takes ARGB values with zero alpha, so this line is what makes the corners
		// visible.
		paint.setAlpha(0xFE);
		paint.setStrokeWidth(3);

		// top left horizontal line
		canvas.drawLine(centerX - 60, centerY - 60, centerX - 20, centerY - 60, paint);

		// top right horizontal line
		canvas.drawLine(centerX + 20, centerY - 60, centerX + 60, centerY - 60, paint);

		// bottom left horizontal line
		canvas.drawLine(centerX - 60, centerY + 60, centerX - 20, centerY + 60, paint);

		// bottom right horizontal line
		canvas.drawLine(centerX + 20, centerY + 60, centerX + 60, centerY + 60, paint);

		// top left vertical line
		canvas.drawLine(centerX - 60, centerY - 60, centerX - 60, centerY - 20, paint);

		// bottom left vertical line
		canvas.drawLine(centerX - 60, centerY + 20, centerX - 60, centerY + 60, paint);

		// top right vertical line
		canvas.drawLine(centerX + 60, centerY - 60, centerX + 60, centerY - 20, paint);

		// bottom right vertical line
		canvas.drawLine(centerX + 60, centerY + 20, centerX + 60, centerY + 60, paint);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The focus area is centered horizontally and one third of the way down, not at the view's
		// middle.
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 3;
		// A state of 0 or below draws nothing.
		if(owner.focusState > 0)
			drawCorners(canvas, centerX, centerY, owner.focusState);
	}
}
