package com.drarovex.displaylinksource;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the native engine's part: checks availability, creates a frame source for a native object
 * handle, takes a few frames and stops it. Run with: mvn -q test -Dtest=DisplayLinkSourceExample
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayLinkSourceExample {

	@Test
	public void run() throws InterruptedException {
		int handle = 1234;
		System.out.println("DisplayLinkSource available: " + DisplayLinkSource.isAvailable());
		DisplayLinkSource source = new DisplayLinkSource(handle);
		source.start();

		// The shadow's live list for this handle; new frames are appended to it, so its size can
		// be polled.
		List<Double> frames = ShadowDisplayLinkSource.getFrames(handle);
		long end = System.currentTimeMillis() + 10000;
		// Stops at five frames or after 10 s, so fewer may be printed.
		while (frames.size() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		for (double delta : frames) {
			System.out.println("frame for native object " + handle + ": delta " + delta + " s");
		}

		source.invalidate();
		source.join(10000);
		System.out.println("frame thread ended: " + !source.isAlive());
	}
}
