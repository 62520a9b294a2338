package com.belvevia.touch;

import java.util.TimerTask;

class TouchImageView$2 extends TimerTask {
	
	final TouchImageView touchImageView;
	
	TouchImageView$2(TouchImageView tiv) {
		touchImageView = tiv;
	}
	
	@Override
	public void run() {
		touchImageView.postInvalidate();
	}}
