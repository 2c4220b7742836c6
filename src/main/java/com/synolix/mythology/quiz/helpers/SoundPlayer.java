/*
 * Wraps one SoundPool that plays at most three streams at once with game usage. Callers load raw
 * resources for ids and then play those ids at the shared volume.
 */
package com.synolix.mythology.quiz.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Short sounds from res/raw, played through a SoundPool.
 */
public class SoundPlayer {
	Context context;
	SoundPool soundPool;
	float volume = 1.0F;

	public SoundPlayer(Context context) {
		this.context = context;
		soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
	}

	/**
	 * Returns the sound id that play takes.
	 */
	public int load(int resId) {
		// Loading is asynchronous, so playing an id before its load finishes gives no sound.
		return soundPool.load(context, resId, 1);
	}

	public void play(int soundId) {
		// Priority 1, no loop, normal rate.
		soundPool.play(soundId, volume, volume, 1, 0, 1.0F);
	}

	/**
	 * The volume as a percentage, 0 to 100.
	 */
	public void setVolume(float percent) {
		// For example, 50 gives 0.5, which is used for both channels from the next play on.
		volume = percent / 100.0F;
	}
}
