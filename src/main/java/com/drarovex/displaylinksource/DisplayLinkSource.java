package com.drarovex.displaylinksource;

import android.os.Build;
import android.os.Looper;
import android.view.Choreographer;

public class DisplayLinkSource extends Thread implements Choreographer.FrameCallback{

	private Looper mLooper = null;
	private Choreographer mChoreographer = null;
	private int mNativeObject; //handle of the native object that receives the frames
	private double mLastFrameTime = 0;

	public DisplayLinkSource(int nativeObject)
	{
		super();
		mNativeObject = nativeObject;
	}

	public static boolean isAvailable()
	{
		//Choreographer needs API level 16
		return Build.VERSION.SDK_INT >= 16;
	}
	
	@Override
	public void run(){
		//init the looper
		Looper.prepare();

		//create this in the new thread
		mChoreographer = Choreographer.getInstance();
		//register the callback
		mChoreographer.postFrameCallback(this);
		// Both times count from the same System.nanoTime clock, so deltas stay consistent.
		mLastFrameTime = System.nanoTime() * 0.000000001;

		//finally start the looper
		synchronized (this) {
			mLooper = Looper.myLooper();
			notifyAll();
		}
		Looper.loop();
	}
	
	public void invalidate()
	{
		// Only valid once the thread has been started; waits until run() has set mLooper.
		// Quitting ends Looper.loop(), so no further frames are delivered.
		synchronized (this) {
			while (isAlive() && mLooper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			mLooper.quit();
		}
	}
	
	@Override
	public void doFrame(long frameTimeNanos) {
		
		//ns to seconds
		double newTimestamp = frameTimeNanos * 0.000000001;
		// The first delta is measured from the nanoTime taken in run(), not from a previous frame.
		double delta = newTimestamp - mLastFrameTime;
		mLastFrameTime = newTimestamp;
		
		//deliver the frame; this runs on the secondary thread
		nativeDoFrame(mNativeObject, delta);
		
		//schedule next one
		mChoreographer.postFrameCallback(this);
	}

	/**
	 * delta is in seconds, e.g. 16666667 ns apart gives about 0.0167.
	 */
	private native void nativeDoFrame(int nativeObject, double delta);

}
