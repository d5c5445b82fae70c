/*
 * Plays a looping siren at full music-stream volume for a set time, then stops it and restores the
 * ringer mode the device had before. The single static instance holds the current alert, and
 * starting a new alert stops the old one first. Playback reads siren.mp3 from the app's external
 * files directory and copies every root asset there if the file is missing. A background thread
 * sleeps for the duration and then stops the player.
 */
package com.mivirel.parenting.lookoutmykid.etc;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlertSound {
    private static final String TAG = "AlertSound.java";
    /**
     * Holds the alert that was started most recently. It is replaced on each start and kept after
     * a stop; volatile makes a new instance visible to every thread that calls the static methods.
     */
    private static volatile AlertSound alertSound;
    private MediaPlayer mPlayer;
    private Context context;
    private AudioManager audioManager;
    private long duration;
    /**
     * Filled from the device in the constructor and written back by stopPlaying.
     */
    private int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    AlertSound(Context context, long duration) {
        this.context = context;
        this.duration = duration;
        // The constructor reads the ringer mode before startPlaying forces normal mode, so the
        // value saved is the one the user had.
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.ringerMode = audioManager.getRingerMode();
    }

    public static void startAlertSirenSound(Context context) {
        // The default duration is 10000 ms, which is 10 seconds.
        startAlertSirenSound(context, 10000);
    }

    /**
     * duration is the play time in milliseconds. The current alert is stopped first so it restores
     * the ringer mode before the new instance captures it.
     */
    public static void startAlertSirenSound(Context context, int duration) {
        stopAlertSirenSound();
        alertSound = new AlertSound(context, duration);
        alertSound.startPlaying();
    }

    /**
     * Exceptions are caught so a stop never throws to the caller.
     */
    public static void stopAlertSirenSound() {
        if (alertSound != null) {
            try {
                alertSound.stopPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached from the timer thread and from stopAlertSirenSound. A repeat call finds mPlayer null;
     * that exception is caught and the ringer mode is set again.
     */
    private void stopPlaying() {
        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //setting earlier sound mode
        audioManager.setRingerMode(ringerMode);

        mPlayer = null;
    }

    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            //set the mode to play sound
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

            File f = new File(context.getExternalFilesDir(null), "siren.mp3");

            // copyAssets writes every root asset into the same directory, not only the siren file.
            if (!f.exists())
                copyAssets(context);

            mPlayer.setDataSource(f.getAbsolutePath());
            // Looping keeps the sound going for the whole duration, whatever the length of the
            // clip.
            mPlayer.setLooping(true);
            // prepare() works synchronously and throws IOException if the file is missing or
            // cannot be read.
            mPlayer.prepare();
            mPlayer.start();

            // The timer starts only after playback has begun. If an IOException occurs earlier, no
            // stop thread runs, so the player is released and the ringer mode restored here.
            startStopThread();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mPlayer.release();
            mPlayer = null;
            audioManager.setRingerMode(ringerMode);
        }
    }


    private void startStopThread() {
        new Thread() {
            public void run() {
                try {
                    // The wait is duration milliseconds; an interrupt ends it early and the player
                    // stops at once.
                    sleep(duration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The thread stops the instance that started it, so a newer alert that replaced
                // this one still gets stopped by its own thread.
                stopPlaying();

            }
        }.start();
    }


    private void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // An empty path lists the assets at the root of the assets folder.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                // Each asset is written under its own name, and an existing file is overwritten.
                File outFile = new File(context.getExternalFilesDir(null), filename);

                out = new FileOutputStream(outFile);
                copyFile(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks and writes only the bytes that were read, so a last read of 300
        // bytes writes 300. read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
