/*
 * Probes microphone and camera access by opening the hardware, on top of the standard runtime
 * permission check. isHasAudioPermission starts a short recording with the static audio
 * parameters. hasCameraPermissions, on OPPO and Vivo ROMs from Android 6.0, reads a private
 * permission flag from an opened Camera through reflection before it consults EasyPermissions. The
 * camera methods share the static mCamera field; getCamera reuses that field when it is non-null,
 * and each probe releases and clears it afterwards.
 */
package com.valvarex.pro.like.helper;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.blankj.utilcode.util.RomUtils;

import java.lang.reflect.Field;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionExceptionHelper {
    private static final String TAG = "PermissionExceptionHelper";
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes=0;

    public static boolean isHasAudioPermission(Context context)
    {
        bufferSizeInBytes = 0;
        // getMinBufferSize can return a negative error code for an unsupported combination; the
        // AudioRecord constructor then throws IllegalArgumentException, which is caught, and the
        // method returns false.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
            audioRecord.startRecording();
            // Starting without an exception is not enough; the recorder must actually report
            // RECORDSTATE_RECORDING to count as permitted.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                return false;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return false;
    }

    public static boolean isNeedCheckPermission(){
        return RomUtils.isOppo() || RomUtils.isVivo();
    }


    public static boolean hasCameraPermissions(Context context){
        try {
            //Android 6.0以下，不予处理，均允许。
            if (isNeedCheckPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断相机权限
                if(!isHasCameraPermission()){
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Even when the ROM probe passes, the runtime CAMERA permission must also be granted.
        if(!EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)){
            return false;
        }
        return true;
    }

    private static Boolean mCameraCanUse = true;
    public static boolean isCameraCanUse() {
        // Opens the camera and round-trips its parameters; any exception marks it unusable. The
        // opened camera is released afterwards.
        mCameraCanUse = true;
        try {
            mCamera = getCamera();
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            mCameraCanUse = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
        return mCameraCanUse;
    }



    private static Camera mCamera = null;
    public static boolean isHasCameraPermission() {
        try {
            mCamera = getCamera();
            // Reads the hidden mHasPermission field of the Camera class; if the open fails or the
            // field is absent, the catch returns true, so only an explicit false from the field
            // reports no permission.
            Field field = mCamera.getClass().getDeclaredField("mHasPermission");
            field.setAccessible(true);
            boolean hasPermission = (Boolean) field.get(mCamera);
            if(mCamera!=null){
                mCamera.release();
            }
            mCamera = null;
            return hasPermission;
        } catch (Exception e) {
            e.printStackTrace();

            if(mCamera!=null){
                mCamera.release();
            }
            mCamera = null;
            return true;
        }
    }



    /**
     * Returns the result of the last isCameraCanUse call, or true if it has not run.
     */
    public static Boolean getCameraCanUse() {
        return mCameraCanUse;
    }

    /**
     * Returns the cached instance if one is held; otherwise it opens a new camera without storing
     * it, and callers assign the result to mCamera themselves.
     */
    public static Camera getCamera() {
        if (mCamera == null) {
            return Camera.open();
        } else {
            return mCamera;
        }
    }


}
