package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnoren.app.App;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays sounds from the app's assets.
 */
public class MediaPlayerUtil {
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();
    private final Map<Integer, MediaPlayer> players = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    /** Plays the asset, looping or once; the id is for stopSound. */
    public int playSound(String assetPath, boolean loop) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = App.get().getAssets().openFd(assetPath)) {
            player.setDataSource(fd);
        }
        player.setLooping(loop);
        player.prepare();
        int id = lastId.incrementAndGet();
        players.put(id, player);
        player.setOnCompletionListener(done -> stopSound(id));
        player.start();
        return id;
    }

    /** Stops the sound and frees its player; an unknown or finished id does nothing. */
    public void stopSound(int id) {
        MediaPlayer player = players.remove(id);
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
