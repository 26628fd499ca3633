package com.valvarex.pro.like.im.custom;

public interface CustomAttachmentType {

    /**
     * Codes 5 to 9 are not assigned here.
     */
    int DEFAULT = 0;//默认
    int GIFT = 1;//礼物
    int EMOJI = 2;//表情

    int IMG = 3;//图片
    int CALL_ORDER = 4;//通话单

    int MESSAGE = 10;//消息
    int PROMPTING_OR_RECHARGE_TIP = 11;//提示/充值提示
    int REFRESH_INTIMATE_CONTACTS = 12;//已互相添加为闺密(添加，刷新))

}
