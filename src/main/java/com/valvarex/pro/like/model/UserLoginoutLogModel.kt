package com.valvarex.pro.like.model

/**
 * 登录登出日志, loginStatus 1 login and 2 logout.
 */
data class UserLoginoutLogModel(
    var userId: Long? = null,
    var loginStatus: Int? = null,
    var loginType: Int? = null,
    var androidId: String? = null,
    var appVersionName: String? = null,
    var deviceBrand: String? = null,
    var deviceModel: String? = null,
    var deviceMacAddress: String? = null,
    var deviceImei: String? = null,
    var deviceSystemVersion: String? = null,
    var channelName: String? = null,
    var screenWidth: Int? = null,
    var screenHeight: Int? = null,
    var screenDensityDpi: Int? = null,
    var address: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var ipAddress: String? = null,
    var networkType: Int? = null,
    var networkOperatorName: String? = null,
    var emulator: Boolean? = null,
    var deviceRooted: Boolean? = null
)
