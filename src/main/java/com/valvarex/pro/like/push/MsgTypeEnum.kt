package com.valvarex.pro.like.push

/**
 * 消息类型
 */
enum class MsgTypeEnum(val code: String, val desc: String) {
    /**
     * 文本消息
     */
    TXT_MSG("RC:TxtMsg", "文本消息"),
    /**
     * 图片消息
     */
    IMG_MSG("RC:ImgMsg", "图片消息"),
    /**
     * GIF 图片消息
     */
    GIF_MSG("RC:GIFMsg", "GIF 图片消息"),
    /**
     * 声音消息
     */
    HQVC_MSG("RC:HQVCMsg", "声音消息"),
    /**
     * 文件消息
     */
    FILE_MSG("RC:FileMsg", "文件消息"),
    /**
     * 小视频消息
     */
    SIGHT_MSG("RC:SightMsg", "小视频消息"),
    /**
     * 位置消息
     */
    LBS_MSG("RC:LBSMsg", "位置消息"),
    /**
     * 提示小灰条消息
     */
    INFO_NTF_MSG("RC:InfoNtf", "提示小灰条消息"),
    /**
     * 资料变更通知消息
     */
    PROFILE_NTF_MSG("RC:ProfileNtf", "资料变更通知消息"),
    /**
     * 审核消息
     */
    EXAMINE_MSG("TxtExamineMsg", "审核消息"),
    /**
     * 礼物消息
     */
    TXTGIFT_MSG("TxtGiftMsg", "礼物消息"),
    /**
     * 订单号提示消息
     */
    ORDER_MSG("XLL:CustomOrderMsg", "订单号提示消息"),

}
