/*
 * Holds the key under which the blocked state is stored.
 */
package com.valvarex.pro.like.other

object RongCloudConstants {
    /**
     * 是否被屏蔽
     */
    const val KEY_IS_BLOCK = "KEY_IS_BLOCK"
}
