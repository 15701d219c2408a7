/*
 * Tests DisplayLinkSource under Robolectric: each test starts a source for a handle, waits on the
 * shadow's recorded deltas for that handle, then invalidates and joins the thread, using distinct
 * handles so frame lists stay separate.
 */
package com.drarovex.displaylinksource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DisplayLinkSourceTest {

	private static final long TIMEOUT_MS = 10000;

	/**
	 * Polls the shared list every 5 ms until it holds count deltas or ten seconds pass, then fails
	 * if too few arrived.
	 */
	private static List<Double> awaitFrames(int handle, int count) throws InterruptedException {
		List<Double> frames = ShadowDisplayLinkSource.getFrames(handle);
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (frames.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertTrue("frames received: " + frames.size(), frames.size() >= count);
		return frames;
	}

	@Test
	public void framesReachTheHandleWithDeltasInSeconds() throws Exception {
		// 16666667 ns is 0.016666667 s, so deltas should match 0.0166667 within 0.0001.
		ShadowChoreographer.setFrameDelay(Duration.ofNanos(16666667));
		DisplayLinkSource source = new DisplayLinkSource(42);
		source.start();
		List<Double> frames = awaitFrames(42, 4);
		source.invalidate();
		source.join(TIMEOUT_MS);
		// Only frames two to four are checked; the first is left out.
		for (double delta : frames.subList(1, 4)) {
			assertEquals(0.0166667, delta, 0.0001);
		}
	}

	@Test
	public void invalidateEndsTheThreadAndTheFrames() throws Exception {
		DisplayLinkSource source = new DisplayLinkSource(7);
		source.start();
		awaitFrames(7, 2);
		source.invalidate();
		source.join(TIMEOUT_MS);
		assertFalse(source.isAlive());

		// Invalidating right after start must still end the thread.
		DisplayLinkSource early = new DisplayLinkSource(8);
		early.start();
		early.invalidate();
		early.join(TIMEOUT_MS);
		assertFalse(early.isAlive());
	}

	@Test
	public void isAvailableFromApiLevel16() {
		assertTrue(DisplayLinkSource.isAvailable());
		// Dropping SDK_INT to 15 must turn availability off.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		assertFalse(DisplayLinkSource.isAvailable());
	}
}
