/*
 * Registers page routes with the Router singleton when the routing library calls init. Each call
 * maps a string path to an activity class.
 */
package route

import android.app.Application

import com.valvarex.pro.like.ui.activity.InputNikeNameActivity
import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.ui.activity.LoginOldActivity
import com.valvarex.pro.like.ui.activity.SelectGenderActivity
import com.valvarex.pro.like.ui.activity.UpdateAvatarActivity
import com.valvarex.pro.like.ui.activity.VerificationCodeActivity

import my.meltenix.grouter.api.RouteCable
import my.meltenix.grouter.api.Router

class RouteTable : RouteCable {

    /**
     * The Application is unused here; init only delegates to register, which can also be called
     * directly.
     */
    override fun init(context: Application) = register()

    /**
     * 通过[Router]注册所有页面路由
     */
    fun register() {
        // Keys are literal strings, so they must match the path text used elsewhere, such as the
        // LoginActivity constant.
        Router.instance.registerRoute("InputNikeNameActivity", InputNikeNameActivity::class.java)
        Router.instance.registerRoute("LoginActivity", LoginActivity::class.java)
        Router.instance.registerRoute("LoginActivity", LoginOldActivity::class.java)
        Router.instance.registerRoute("SelectGenderActivity", SelectGenderActivity::class.java)
        Router.instance.registerRoute("UpdateAvatarActivity", UpdateAvatarActivity::class.java)
        Router.instance.registerRoute("VerificationCodeActivity", VerificationCodeActivity::class.java)
    }
}
