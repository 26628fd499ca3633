package com.valvarex.pro.like.model

/**
 * 设备信息
 */
data class UserDeviceModel(
    var userId: Long? = null,
    var androidId: String? = null,
    var appVersionName: String? = null,
    var deviceBrand: String? = null,
    var deviceModel: String? = null,
    var deviceMacAddress: String? = null,
    var deviceImei: String? = null,
    var deviceSystemVersion: String? = null,
    var channelName: String? = null,
    var oaid: String? = null
)
