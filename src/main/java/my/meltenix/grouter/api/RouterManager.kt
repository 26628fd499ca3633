package my.meltenix.grouter.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import my.meltenix.grouter.api.dto.RouterRequest

/**
 * Carries out one request built by RouterBuilder.
 */
class RouterManager(private val request: RouterRequest) {

    /**
     * Opens the activity registered under the request's name. When that activity is already in
     * the stack, the pages above it are finished instead of starting a new one. Does nothing when
     * the context is gone or the name is not registered.
     */
    fun go() {
        val context = request.context.get() as? Context ?: return
        val name = request.uri?.path ?: return
        val target = Router.instance.find(name)
        if (target == null) {
            Log.w("Router", "no route registered for $name")
            return
        }
        RouteTracker.instance.clearGo(target) {
            val intent = Intent(context, target)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
