/*
 * Wraps QiniuOssManager.upload in one callback: complete(true, key) for a non-empty key,
 * complete(false, null) for an empty key or an error.
 */
package com.valvarex.pro.like.helper

object UploadHelper {

    /**
     * 上传单个文件
     * @param path String
     * @param complete Function2<Boolean, String?, Unit> key
     */
    fun upload(path: String, complete: (Boolean, String?) -> Unit) {
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                if (key.isNotEmpty()) {
                    complete(true, key)
                } else {
                    complete(false, null)
                }
            }

            override fun onError() {
                // Runs the parent handler before reporting failure.
                super.onError()
                complete(false, null)
            }
        })
    }

}
