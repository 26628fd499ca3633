/*
 * Tracks live activities in creation order so navigation can return to an earlier page. init
 * registers a lifecycle callback that pushes each created activity and drops it when destroyed;
 * clearGo then finishes activities from the top until the target class is on top, or runs the
 * callback when no instance is tracked.
 */
package my.meltenix.grouter.api

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.util.Stack

/**
 * 用于实现清栈跳转功能的工具类
 */
class RouteTracker {

    private val stack = Stack<Activity>()

    companion object {
        val instance: RouteTracker by lazy { RouteTracker() }
    }

    fun init(context: Application) {
        context.registerActivityLifecycleCallbacks(ActivityLifecycleCallback())
    }

    /**
     * 如果目标页面在栈里则跳转到目标页面
     * 如果没有则执行回调
     */
    fun clearGo(target: Class<*>, callback: () -> Unit) {
        if (!exists(target)) {
            callback()
            return
        }
        // exists has found the class, so this loop stops; with stack A,B,C and target A it
        // finishes C, then B.
        while (stack.peek().javaClass != target) {
            stack.pop().finish()
        }
    }

    private fun exists(target: Class<*>): Boolean {
        for (i in stack.lastIndex downTo 0) {
            if (stack[i].javaClass == target)
                return true
        }
        return false
    }

    inner class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            activity?.let {
                stack.push(it)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) { }

        override fun onActivityResumed(activity: Activity?) { }

        override fun onActivityPaused(activity: Activity?) { }

        override fun onActivityStopped(activity: Activity?) { }

        override fun onActivityDestroyed(activity: Activity?) {
            activity?.let {
                // Removes by equality, so an activity destroyed below the top also leaves; one
                // popped by clearGo is already gone.
                stack.remove(it)
            }
        }

        override fun onActivityStarted(activity: Activity?) { }

    }

}
