/*
 * Loads the sensitive-word list from the "sensitive" asset on an IO thread and parses it as a JSON
 * array of strings. The result is handed to SensitiveWordUtil as a set. The parsed list is then
 * emitted, and it is only used to log a success line on the main thread.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.valvarex.pro.like.utils.SensitiveWordUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlin.text.Charsets

object SensitiveHelper {
    /**
     * The Disposable returned by subscribe is not kept, so the load can't be cancelled once
     * started.
     */
    @SuppressLint("CheckResult")
    fun init(activity : Activity) {
        Observable.create(ObservableOnSubscribe<List<String>> {
            val stringBuilder = StringBuilder()
            try {
                val inputStream = activity.assets.open("sensitive")
                val bufferReader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                var curLine: String = ""
                // A null from readLine becomes an empty string, so reading stops at the end of the
                // stream or at the first blank line. Lines are joined with no separator, so ["a",
                // and "b"] become ["a","b"].
                while((bufferReader.readLine() ?: "").apply { curLine = this }.isNotEmpty()) {
                    stringBuilder.append(curLine)
                }
                bufferReader.close()
            } catch(e : Exception) {
                e.printStackTrace()
                LogUtils.d("关键字加载失败")
            }
            val keyword = stringBuilder.toString()
            val sensitives = JSON.parseArray(keyword, String::class.java)
            // Wrapping the list in a HashSet drops duplicate words.
            SensitiveWordUtil.init(HashSet(sensitives))
            // Emits the list but never calls onComplete. The subscriber only logs.
            it.onNext(sensitives)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LogUtils.d("关键字加载成功")
                }
    }
}
