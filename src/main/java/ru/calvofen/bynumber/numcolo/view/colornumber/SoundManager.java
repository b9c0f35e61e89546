/*
 * Plays short named sound effects. Each name maps to a list of MediaPlayers loaded from raw
 * resources. "color_done" has two variants, so one of them is picked at random on each play. The
 * shared instance keeps the application context. logEvent checks the sounds preference on every
 * call, so turning sounds off takes effect at once.
 */
package ru.calvofen.bynumber.numcolo.view.colornumber;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import ru.calvofen.bynumber.R;

public class SoundManager {
    public static SoundManager instance;
    public HashMap<String, ArrayList<MediaPlayer>> players = new HashMap<>();
    public Context context;

    public SoundManager(Context context) {
        this.context = context;
        load("color_done", R.raw.color_done_02);
        load("color_done", R.raw.color_done_03);
        load("color_section_done", R.raw.secion_done);
        load("color_hint", R.raw.sound_hint);
    }

    /**
     * The instance is built from getApplicationContext, so the singleton holds the application
     * context and not the caller's context.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String entry) {
        boolean soundsOpen = AppPrefs.isSoundsOpen(context.getApplicationContext());
        if (!soundsOpen) {
            return;
        }

        ArrayList<MediaPlayer> pp = players.get(entry);
        if (pp == null || pp.size() == 0) {
            return;
        }

        MediaPlayer mp;
        if (pp.size() == 1) {
            mp = pp.get(0);
        } else {
            // Math.random is in [0,1), so with 2 players the product lies in [0,2) and floors to
            // index 0 or 1.
            int idx = (int) Math.floor(Math.random() * pp.size());
            mp = pp.get(idx);
        }

        try {
            // A player that is still sounding is paused and rewound, so start replays the clip
            // from the beginning instead of carrying on.
            if (mp.isPlaying()) {
                mp.pause();
                mp.seekTo(0);
            }
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading the same name again adds another variant. The list for a name is created the first
     * time that name is loaded.
     */
    public void load(String soundId, int resourceId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
        ArrayList<MediaPlayer> pp = players.get(soundId);
        if (pp == null) {
            pp = new ArrayList<>();
            players.put(soundId, pp);
        }
        pp.add(mediaPlayer);
    }
}
