/*
 * Pairs a mutable title with an integer image resource for one bottom-list entry.
 */
package com.valvarex.pro.like.model

data class BottomListModel(var title:String,var imgRes:Int)
