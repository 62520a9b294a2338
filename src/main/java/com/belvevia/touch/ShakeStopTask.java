/*
 * Runnable that ShakeDetector posts 500 ms after a shake stops.
 */
package com.belvevia.touch;

class ShakeStopTask implements Runnable
{
	final ShakeDetector owner;

	ShakeStopTask(ShakeDetector owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
	}
}
