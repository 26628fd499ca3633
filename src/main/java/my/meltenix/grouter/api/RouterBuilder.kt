/*
 * Keeps the weakly referenced caller in a request; target parses the string as a Uri, stores it
 * and hands the request to a new RouterManager.
 */
package my.meltenix.grouter.api

import android.net.Uri

import java.lang.ref.WeakReference

import my.meltenix.grouter.api.dto.RouterRequest

/**
 * 构建者模式构建实例
 */
class RouterBuilder(val context: WeakReference<Any>) {

    private var request: RouterRequest = RouterRequest(context = context)

    fun target(target: String): RouterManager {
        request = request.target(Uri.parse(target))
        return RouterManager(request)
    }

}
