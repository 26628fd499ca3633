package my.meltenix.grouter.api

import android.app.Application
import android.content.Context
import android.util.Log

import java.lang.ref.WeakReference

/**
 * Opens activities by route name: Router.instance.with(context).target("LoginActivity").go().
 * The names come from the route table, a RouteCable that registers each page with registerRoute.
 */
class Router private constructor() {

    companion object {
        private const val TAG = "Router"

        /**
         * The class that the app's route table is generated as.
         */
        private const val ROUTE_TABLE = "route.RouteTable"

        val instance: Router by lazy { Router() }
    }

    private val routes = HashMap<String, Class<*>>()

    private var initialized = false

    /**
     * Loads the route table and starts the activity tracking that clear-stack jumps use. Call it
     * once from Application.onCreate; with() calls it if nobody has.
     */
    @Synchronized
    fun init(application: Application) {
        if (initialized) return
        initialized = true
        RouteTracker.instance.init(application)
        try {
            (Class.forName(ROUTE_TABLE).newInstance() as RouteCable).init(application)
        } catch (e: ClassNotFoundException) {
            Log.w(TAG, "no route table $ROUTE_TABLE")
        }
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    fun registerRoute(name: String, target: Class<*>) {
        routes[name] = target
    }

    fun with(context: Context): RouterBuilder {
        init(context.applicationContext as Application)
        return RouterBuilder(WeakReference(context))
    }

    internal fun find(name: String): Class<*>? = routes[name]
}
