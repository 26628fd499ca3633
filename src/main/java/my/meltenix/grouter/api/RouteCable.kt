/*
 * Contract whose init hook receives the Application, for route-table implementations.
 */
package my.meltenix.grouter.api

import android.app.Application

/**
 * 供路由表的实现类实现
 */
interface RouteCable {
    fun init(context: Application)
}
