/*
 * Singleton that plays one looping background track at a time, chosen by a string key mapped to a
 * raw resource. playBgm stops any current track before starting the one for its key, and stopBgm
 * releases the player; both methods are synchronized on the instance, so calls from several
 * threads run one at a time.
 */
package com.pelraria.busniess.dog.manager;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.Map;

public class DogBgmPlayer {
    private static DogBgmPlayer instance;

    private MediaPlayer mediaPlayer;
    private boolean playing = false;
    private String currentKey;
    private Map<String, Integer> bgmResIds = new HashMap<>();

    private DogBgmPlayer() {
        bgmResIds.put("type_main_bg", R.raw.dog_bgm_home);
        bgmResIds.put("type_coin_rain_bgm", R.raw.dog_loading_bgm);
        bgmResIds.put("type_hongbao_bgm", R.raw.dog_hongbao_bgm);
    }

    public static synchronized DogBgmPlayer getInstance() {
        if (null == instance) {
            instance = new DogBgmPlayer();
        }
        return instance;
    }

    public synchronized void playBgm(String key) {
        // When this stored flag is true nothing plays; it defaults to false, so music plays until
        // the flag is set.
        if (ConfigStore.getBoolean("key_game_main_sound", false)) {
            return;
        }
        // Unknown keys are ignored and leave the current track running.
        if (!bgmResIds.containsKey(key)) {
            return;
        }
        try {
            // Asking again for the track already playing does not restart it.
            if (playing && TextUtils.equals(key, currentKey)) {
                return;
            }
            stopBgm();
            mediaPlayer = MediaPlayer.create(AppContextProvider.getContext(), bgmResIds.get(key));
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentKey = key;
    }

    public synchronized void stopBgm() {
        try {
            if (null != mediaPlayer) {
                // After release the old player is unusable, which is why playBgm creates a fresh
                // MediaPlayer for each new track.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
