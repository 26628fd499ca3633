/*
 * Requests coarse and fine location permission through RxPermissions, then runs an AMap location
 * fix and publishes it. The caller's context is held weakly and must be a FragmentActivity or
 * Fragment. A successful fix is stored in SampleApplicationLike.mLocation, announced with a
 * LOCATION_COMPLETE event and reported through complete(true), after which the client is shut
 * down.
 */
package com.valvarex.pro.like.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.ref.WeakReference

class LocationHelper(context: Any) {

    private var mContext: WeakReference<Any>? = WeakReference(context)

    fun locate(refuse: (Boolean) -> Unit = {}, complete: (Boolean) -> Unit = {}) {
        // Any other context type, or one already collected, gives null, so nothing is requested
        // and neither callback runs.
        val rxPermissions = when (val context = mContext?.get()) {
            is FragmentActivity -> RxPermissions(context)
            is Fragment -> RxPermissions(context)
            else -> null
        }
        rxPermissions?.request("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION")
                ?.subscribe {
                    // The request emits one combined result, so refuse gets true when either
                    // permission is denied.
                    refuse.invoke(!it)
                    if (!it) return@subscribe
                    val client = AMapLocationClient(AppContext.context)
                    client.apply {
                        setLocationListener {
                            // Only errorCode 0 counts as a fix; any other code reports
                            // complete(false) and leaves the client running.
                            if (it.errorCode == 0) {
                                SampleApplicationLike.mLocation = it
                                EventBusUtil.sendEvent(MessageEvent("LOCATION_COMPLETE"))
                                complete.invoke(true)
                                stopLocation()
                                onDestroy()
                                mContext?.clear()
                            } else {
                                complete.invoke(false)
                            }
                        }
                        setLocationOption(AMapLocationClientOption().apply { locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn })
                        stopLocation()
                        startLocation()
                    }
                }
    }
}
