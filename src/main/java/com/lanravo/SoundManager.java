/*
 * Shared sound player. The first getInstance call loads every SoundType into one SoundPool using
 * that call's context, and later calls return the same instance.
 */
package com.lanravo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class SoundManager {

	private static SoundManager INSTANCE;

	public static SoundManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SoundManager(context);
		}
		return INSTANCE;
	}

	private Map<SoundType, Integer> loadedSounds = new HashMap<SoundType, Integer>();

	public Map<SoundType, Integer> playingStreams = new HashMap<SoundType, Integer>();

	public SoundPool soundPool = new SoundPool(16,
			AudioManager.STREAM_MUSIC, 0);

	private SoundManager(Context context) {
		SoundType[] values = SoundType.values();
		for (SoundType sound : values) {
			try {
				Integer resId = ResourceIds.getRawResourceId(context, sound.resourceName);
				loadedSounds.put(sound,
						soundPool.load(context, resId.intValue(), 1));
			} catch (Exception e) {
				Log.e("SoundManager", "Could not load sound resource: " + sound.resourceName);
				// A resource that fails to load is kept as a null entry, so play skips that sound.
				loadedSounds.put(sound, null);
			}
		}
	}

	final public void play(SoundType soundType) {

		// Stops the previous stream of the same type first, so each type has at most one stream;
		// with no loaded sound, the old stream is still stopped.
		Integer playingStreamId = playingStreams.get(soundType);
		if (playingStreamId != null) {
			soundPool.stop(playingStreamId);
		}
		if (loadedSounds.get(soundType) != null) {
			playingStreams.put(soundType, Integer.valueOf(soundPool.play(loadedSounds.get(soundType)
					.intValue(), 1.0F, 1.0F, 1, 0, 1.0F)));
		}
	}
}
