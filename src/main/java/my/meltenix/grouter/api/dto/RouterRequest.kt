package my.meltenix.grouter.api.dto

import android.net.Uri

import java.lang.ref.WeakReference

/**
 * One navigation: the context to start from and the route to open.
 */
data class RouterRequest(val context: WeakReference<Any>, val uri: Uri? = null) {

    fun target(uri: Uri): RouterRequest = copy(uri = uri)
}
