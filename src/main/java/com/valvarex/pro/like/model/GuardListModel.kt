/*
 * Pairs one Guard with a list of Guards in an immutable holder.
 */
package com.valvarex.pro.like.model

data class GuardListModel(
    val guard: Guard,
    val guardList: List<Guard>
)
