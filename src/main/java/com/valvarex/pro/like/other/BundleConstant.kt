/*
 * Shared string keys for Intent and Bundle extras; KEY_ID, KEY_POSITION, KEY_TITLE and KEY_TYPE
 * equal literals ActivityBuilder uses.
 */
package com.valvarex.pro.like.other

class BundleConstant {
    companion object {
        const val KEY_ID ="id"
        const val KEY_POSITION ="position"
        const val KEY_OBJECT ="obj"
        const val KEY_TYPE ="type"
        const val KEY_TITLE ="title"
        const val KEY_CODE ="requstCode"
        const val KEY_FLAG ="flag"
        const val KEY_SIZE ="size"
        const val KEY_TEXT ="text"
    }
}
