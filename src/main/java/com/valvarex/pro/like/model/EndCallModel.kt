package com.valvarex.pro.like.model

/**
 * 结束通话结算结果
 */
class EndCallModel
