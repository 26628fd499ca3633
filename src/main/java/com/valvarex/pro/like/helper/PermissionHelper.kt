/*
 * Wraps runtime permission requests for audio, camera, storage, location and phone state. Most
 * methods build an RxPermissions for the given FragmentActivity, request a fixed permission set
 * and pass the emitted result to complete. The ReturnAllStatus variants report a three-way
 * PermissionState instead of a boolean. One requestPhone overload goes through ActivityCompat, so
 * its answer arrives in the activity's own permission callback.
 */
package com.valvarex.pro.like.helper

import android.Manifest
import android.annotation.SuppressLint
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 动态权限帮助类
 */
object PermissionHelper {
    /**
     * Shared request code that a caller can pass to requestPhone(activity, requestCode) and match
     * in the activity's result callback.
     */
    val REQUEST_CODE = 10000

    /**
     * 音频权限
     */
    @SuppressLint("CheckResult")
    fun requestAudio(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // request emits true only when every listed permission is granted; the subscription is not
        // kept, hence the CheckResult suppression.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe {
                    complete.invoke(it)
                }
    }

    /**
     * REFUSE means denied while a rationale should be shown; NO_ASK_AGAIN covers every other
     * denial, including when the system will no longer prompt.
     */
    enum class PermissionState {
        ALLOW, REFUSE, NO_ASK_AGAIN
    }

    /**
     * 音频权限
     */
    @SuppressLint("CheckResult")
    fun requestAudioReturnAllStatus(activity: FragmentActivity, complete: (PermissionState) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // requestEach emits one Permission per name, so with the single permission here complete
        // runs once per request.
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe {
                    if (it.granted) {
                        complete.invoke(PermissionState.ALLOW)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        complete.invoke(PermissionState.REFUSE)
                    } else {
                        complete.invoke(PermissionState.NO_ASK_AGAIN)
                    }
                }
    }

    /**
     * 视频权限
     */
    @SuppressLint("CheckResult")
    fun requestVideoReturnAllStatus(activity: FragmentActivity, complete: (PermissionState) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // requestEachCombined folds both results into one: granted only if both are, and rationale
        // if any denied permission still warrants it, so complete runs once.
        rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO
                , Manifest.permission.CAMERA)
                .subscribe {
                    if (it.granted) {
                        complete.invoke(PermissionState.ALLOW)
                    } else if (it.shouldShowRequestPermissionRationale) {
                        complete.invoke(PermissionState.REFUSE)
                    } else {
                        complete.invoke(PermissionState.NO_ASK_AGAIN)
                    }
                }
    }

    /**
     * 音频和读写权限
     */
    @SuppressLint("CheckResult")
    fun requestAudioAndExternal(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // All three are requested together, so a denial of any one, including either storage
        // permission, yields false.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    complete.invoke(it)
                }
    }

    /**
     * 相机和音频权限
     */
    @SuppressLint("CheckResult")
    fun requestVideo(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // Same pair as requestVideoReturnAllStatus, but collapsed to true only when both are
        // granted.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO
                , Manifest.permission.CAMERA)
                .subscribe {
                    complete.invoke(it)
                }
    }

    /**
     * 相机
     */
    @SuppressLint("CheckResult")
    fun requestCamera(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe {
                    complete.invoke(it)
                }
    }

    /**
     * 位置
     */
    @SuppressLint("CheckResult")
    fun requestLocation(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        // The result is true only if both fine and coarse location are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe {
                    complete.invoke(it)
                }
    }

    /**
     * 读写权限
     */
    @SuppressLint("CheckResult")
    fun requestExternal(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    complete.invoke(it)
                }
    }


    /**
     * 手机状态
     */
    fun requestPhone(activity: FragmentActivity, requestCode: Int) {
        // The result is not returned here; it arrives in the activity's onRequestPermissionsResult
        // with this requestCode.
        ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                requestCode)
    }

    /**
     * 手机状态
     */
    fun requestPhone(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        // Same permission as the overload above; this one reports through complete instead of the
        // activity. A request that can't be made (e.g. from a background thread) reports false.
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe({
                    complete.invoke(it)
                }, {
                    complete.invoke(false)
                })
    }
}
