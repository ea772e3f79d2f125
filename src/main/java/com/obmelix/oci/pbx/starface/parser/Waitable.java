/*
 * Keeps a single deadline for a runnable that must wait for data. The first setWaiting starts it,
 * and later calls before it passes do nothing. The first call after it passes clears it and throws
 * WaitTimeExeededException.
 */
package com.obmelix.oci.pbx.starface.parser;

import com.obmelix.oci.pbx.starface.exceptions.WaitTimeExeededException;

import org.joda.time.DateTime;

public abstract class Waitable implements Runnable {
	/**
	 * In milliseconds, as DateTime.plus takes them. Longer requests are cut to this, so
	 * setWaiting(8000) waits 5000.
	 */
	private static final long MAX_WAIT_TIME = 5 * 1000;

	private DateTime waitUntil = null;
	
	public boolean isWaiting()
	{
		if (waitUntil == null)
			return false;
		
		return waitUntil.isAfterNow();
	}
	
	public DateTime getWaitUntil()
	{
		return waitUntil;
	}

	protected void setWaiting() throws WaitTimeExeededException {
		setWaiting(MAX_WAIT_TIME);
	}
	
	protected synchronized void setWaiting(long millis) throws WaitTimeExeededException {
		if(waitUntil != null)
		{
			// A wait still running goes on; one that is over is exceeded.
			if(!waitUntil.isAfterNow())
			{
				waitUntil = null;
				throw new WaitTimeExeededException("WaitTime exeeded");
			}

			return;
		}

		long setValue = millis;
		if(setValue > MAX_WAIT_TIME)
			setValue = MAX_WAIT_TIME;
		
		waitUntil = DateTime.now().plus(setValue);
	}
	
	public void unsetWaiting()
	{
		waitUntil = null;
	}
	

}
