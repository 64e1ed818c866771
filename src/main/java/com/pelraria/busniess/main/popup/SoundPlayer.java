/*
 * Plays short sound resources through one SoundPool with a single stream, created on first use.
 * Each resource is loaded once and its sample id cached by resource id; the first request plays
 * from the load-complete listener, later requests play the cached sample directly.
 */
package com.pelraria.busniess.main.popup;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.storage.prefs.ConfigStore;

import java.util.HashMap;

public class SoundPlayer {

    private static SoundPlayer sInstance;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIdMap = new HashMap<Integer, Integer>();
    private int streamId;
    private boolean released;

    private SoundPlayer() {}

    public static synchronized SoundPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPlayer();
        }
        return sInstance;
    }

    public void playSound(int id) {
        try {
            // Playback is skipped when key_game_sound is true (default false), and also once
            // released is set.
            boolean isOn = ConfigStore.getBoolean("key_game_sound", false);
            if (isOn) {
                return;
            }
            if (released) {
                return;
            }
            if (soundPool == null) {
                // Both branches limit the pool to one stream, so a new sound can take the place of
                // one still playing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    soundPool = new SoundPool.Builder()
                            .setMaxStreams(1)
                            .build();
                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
                }
            }
            if (soundIdMap.containsKey(id)) {
                streamId = soundIdMap.get(id);
                soundPool.play(streamId, 1, 1, 1, 0, 1);
            } else {
                // load returns the sample id at once, but the sample cannot play until loading
                // completes, so the first request plays from the listener below rather than here.
                streamId = soundPool.load(AppContextProvider.getContext(), id, 1);
                soundIdMap.put(id, streamId);
                // The listener is replaced on every load. It plays the sample that finished
                // loading, and only when status is 0.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            soundPool.play(sampleId, 1, 1, 1, 0, 1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
