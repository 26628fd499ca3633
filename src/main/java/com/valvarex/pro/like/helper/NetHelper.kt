package com.valvarex.pro.like.helper

/**
 * 网络操作帮助类
 */

object NetHelper {
}
