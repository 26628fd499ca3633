/*
 * Empty implementations of the upload success, error and progress callbacks, so subclasses
 * override only the ones they need.
 */
package com.valvarex.pro.like.helper

open class SimpleOnFileUploadListener : OnFileUploadLisenter{
    override fun onSuccess(key: String) {

    }

    override fun onError() {

    }

    override fun onProgress(currentSize: Long, totalSize: Long) {

    }
}
