/*
 * Plays one audio source at a time from a path or URL through a single shared MediaPlayer.
 * playRadio stops any current playback before making a new player. isPlaying, getDuration and
 * stopPlay all act on that same static field and answer false or 0 once it is null.
 */
package com.valvarex.pro.like.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 该工具类用于多媒体播放
 */
public class MediaUtil {
    private static MediaPlayer mediaPlayer;
    /**
     * Holds the path last passed to playRadio, and stopPlay does not clear it.
     */
    public static String currentUrl = "";

    /**
     * 播放电台声音
     *
     * @param path
     * @throws IOException
     */
    public static void playRadio(String path) throws IOException {
        playRadio(path, null);
    }

    /**
     * 播放电台声音
     *
     * @param path
     * @param listener
     */
    public static void playRadio(String path, PlayCompletionListener listener) {
        currentUrl = path;
        // Every call releases the previous player before replacing the field with a new one.
        stopPlay();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() blocks until the source is ready, and an IOException is only printed, so
            // start() is then skipped.
            mediaPlayer.prepare();
            mediaPlayer.start();


        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.
                setOnCompletionListener(mp -> {
                    // With a null listener, completion does nothing.
                    if (listener != null) {
                        listener.onCompletion();
                    }
                });
    }


    public static boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }


    public static void stopPlay() {
        if (mediaPlayer != null) {
            // Nulling the field after release stops later calls from touching a released player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public static int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }

        return 0;
    }


    /**
     * 播放完毕回调
     */
    public interface PlayCompletionListener {

        /**
         * 播放完毕.
         */
        void onCompletion();
    }

}
