/*
 * Callbacks reporting an upload's returned key, its failure, or current versus total size.
 */
package com.valvarex.pro.like.helper

interface OnFileUploadLisenter {
    /**
     * @param key 返回的key
     */
    fun onSuccess(key: String)

    fun onError()

    fun onProgress(currentSize : Long, totalSize : Long)
}
