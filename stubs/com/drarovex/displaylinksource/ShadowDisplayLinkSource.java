// Stand-in for the game's native engine: under Robolectric it plays the native object that
// receives DisplayLinkSource's frames (the engine's C++ nativeDoFrame, which is not rebuilt here).
// It records, per native object handle, the deltas that reached it.
package com.drarovex.displaylinksource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(DisplayLinkSource.class)
public class ShadowDisplayLinkSource {

	private static final Map<Integer, List<Double>> sFrames = new ConcurrentHashMap<>();

	@Implementation
	protected void nativeDoFrame(int nativeObject, double delta) {
		getFrames(nativeObject).add(delta);
	}

	/** The deltas, in seconds, that the native object with this handle has received, in order. */
	public static List<Double> getFrames(int nativeObject) {
		return sFrames.computeIfAbsent(nativeObject, handle -> new CopyOnWriteArrayList<>());
	}

	@Resetter
	public static void reset() {
		sFrames.clear();
	}
}
