/*
 * Registers a Logger adapter built on a pretty format strategy with thread info hidden, a method
 * offset of 4 and a fixed tag.
 */
package app.meltenix.kwa.common.util

import android.app.Application

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

class LoggingUtil : Util {

    override fun init(application: Application) {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false) // 是否显示线程名称, 默认是true
            .methodOffset(4) // 打印出来的哪个方法, 默认是0, 我要打印出在哪一行调用的, 所以是４， 记住调用打印的地方加一
            .tag("valvarex") // 统一TAG, 默认是PRETTY_LOGGER
            .build()
        val adapter = object : AndroidLogAdapter(formatStrategy) {
            // Returns false for every priority and tag, so this adapter prints no log lines.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        }
        Logger.addLogAdapter(adapter)
    }
}
