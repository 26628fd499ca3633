/*
 * Holds one prize-winner record: the winner's avatar, display name and won reward, all as strings.
 */
package com.valvarex.pro.like.model

data class WinningInfo(
        /**
         * 中奖人头像
         */
        val userAvatar: String,
        /**
         * 中奖人Name
         */
        val userName:String,
        /**
         * 中奖奖励
         */
        val discount:String
)
