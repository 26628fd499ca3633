/*
 * A serializable tag whose equality and hash depend only on id, ignoring label, color, type and
 * checked.
 */
package com.valvarex.pro.like.model

import java.io.Serializable

/**
 * 标签Model
 */
data class TagModel(
    val label: String = "",//标签显示文字
    val color: String = "",//标签颜色
    val id: String = "",//标签id
    val type: String = "",//标签类型
    var checked: Boolean = false,//是否选中
) : Serializable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else {
            (other as? TagModel)?.let {
                // A matching id alone means equal, so two tags with id "7" but different labels
                // compare equal.
                return id == other.id
            }
            false
        }
    }

    // equals 只比较 id，hashCode 也只取 id
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
