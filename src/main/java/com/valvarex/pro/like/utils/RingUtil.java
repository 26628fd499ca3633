/*
 * Reads the phone's ringer mode and plays a bundled raw sound as a message alert. The three mode
 * checks each query AudioManager again. The alert uses one static MediaPlayer, which
 * getMediaPlayer builds and prepares on first use and hands back on every later call to
 * startMessageSonnd.
 */
package com.valvarex.pro.like.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valvarex.pro.like.R;

public class RingUtil {
    private static MediaPlayer mMediaPlayer = null;

    /**
     * 是否为震动模式
     */
    public static boolean isVibrateMode(Context context){
        AudioManager mAudioManager =
                (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = mAudioManager.getRingerMode();
        // Each check compares getRingerMode with one distinct constant, so at most one of the
        // three returns true for a given mode.
        if ( currVolume == AudioManager.RINGER_MODE_VIBRATE ) {
            return true ;
        }else {
            return false ;
        }
    }

    /**
     * 是否为静音模式
     */
    public static boolean isSilentMode(Context context){
        AudioManager mAudioManager =
                (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = mAudioManager.getRingerMode();
        if ( currVolume == AudioManager.RINGER_MODE_SILENT ) {
            return true ;
        }else {
            return false ;
        }
    }

    /**
     * 是否为提示音模式
     */
    public static boolean isRingMode(Context context){
        AudioManager mAudioManager =
                (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = mAudioManager.getRingerMode();
        if ( currVolume == AudioManager.RINGER_MODE_NORMAL ) {
            return true ;
        }else {
            return false ;
        }
    }

    private static MediaPlayer getMediaPlayer(Context context){
        // Built only once, so the audio attributes and source come from the first context passed
        // in and later calls get the same player.
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // The legacy ring stream type plays the alert on the ring stream instead of the media
            // stream.
            builder.setLegacyStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setAudioAttributes(builder.build());

            try {
                AssetFileDescriptor afd =
                        context.getResources().openRawResourceFd(R.raw.bl);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // The descriptor is closed as soon as setDataSource returns, before prepare.
                afd.close();
                // Preparation is synchronous, so the player is ready before start() is called.
                mMediaPlayer.prepare();
            } catch (Throwable e) {
                // A failure here is only printed, and the player stays cached either way.
                e.printStackTrace();
            }

        }
        return mMediaPlayer;
    }

    public static void startMessageSonnd(Context context) {
        try {
            getMediaPlayer(context).start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
}
