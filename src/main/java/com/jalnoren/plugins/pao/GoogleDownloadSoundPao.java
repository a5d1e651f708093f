package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;

import java.io.File;

/**
 * The sound pack that the sound pack plugin (not in this project) downloads.
 */
public class GoogleDownloadSoundPao {
    static final String SOUND_DIR = "sound_pack";

    /** The sound pack's folder in the app's files. */
    public static String gameGetSoundPath() {
        return new File(App.get().getFilesDir(), SOUND_DIR).getPath();
    }
}
