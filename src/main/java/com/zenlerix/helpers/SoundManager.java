/*
 * A singleton that plays short raw sounds through one SoundPool. init creates the pool once and
 * must run before loadSounds, which uses the pool directly. playSounds does nothing when sound is
 * off, there is no pool, or the id was never loaded.
 */
package com.zenlerix.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    private static SoundManager instance;
    private Context mContext;
    private SoundPool soundPool;
    // raw resource id -> id of the loaded sound
    private HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    private boolean isSoundOn = true;

    private SoundManager(Context context) {
        mContext = context;
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init(int maxStreams) {
        if (soundPool == null)
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadSounds(int... rawIds) {
        for (int id : rawIds) {
            // A duplicate raw id is loaded only once.
            if (!sounds.containsKey(id))
                sounds.put(id, soundPool.load(mContext, id, 1));
        }
    }

    public void playSounds(int rawId) {
        if (isSoundOn && soundPool != null && sounds.containsKey(rawId))
            soundPool.play(sounds.get(rawId), 1, 1, 1, 0, 1);
    }

    public void setSoundState(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
    }
}
