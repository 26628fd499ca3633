/*
 * Checks whether the app may draw overlays and can prompt the user to grant it.
 * checkDrawOverlaysPermission decides whether a check applies, delegates to canDrawOverlays, and
 * records in checkingOverlaysPermission whether the settings page should be opened next.
 * canDrawOverlays chooses its check by API level: reflection on Settings for 23 and above,
 * reflection on AppOpsManager for 19 to 22, and no check below that. On request, the 23+ branch
 * shows a confirm dialog whose text comes from getNotGrantedPermissionMsg, and it opens the
 * overlay settings when the user confirms.
 */
package com.valvarex.pro.like.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings

import java.lang.reflect.Method

object DrawOverlaysCheckUtils {
    private val TAG = DrawOverlaysCheckUtils::class.java.simpleName

    /**
     * Set to true only when a check fails, a prompt was requested and the brand does not match the
     * excluded one. Reset to false on every passing path, and left unchanged on a failing check
     * that does not qualify.
     */
    var checkingOverlaysPermission = false


    fun checkDrawOverlaysPermission(
        context: Activity,
        needOpenPermissionSetting: Boolean
    ): Boolean {
        //判断是否需要打开悬浮窗权限
        if (Build.BRAND.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!canDrawOverlays(context, needOpenPermissionSetting)) {
                if (needOpenPermissionSetting && !Build.BRAND.toLowerCase().contains("xiaomi")) {
                    checkingOverlaysPermission = true   //true表示 后续需要直接跳转到授权界面
                }

                return false
            }
        }
        checkingOverlaysPermission = false
        return true
    }

    /**
     * canDrawOverlays:当前程序是不是可以在顶层显示
     *
     * @return true表示已经开启了悬浮窗权限 false表示没开启悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun canDrawOverlays(context: Activity, needOpenPermissionSetting: Boolean): Boolean {
        // Starts as true, so a failed reflective lookup, a swallowed exception or an API below 19
        // all report the permission as granted.
        var result = true
        if (Build.VERSION.SDK_INT >= 23) {

            try {
                val clazz = Settings::class.java
                val canDrawOverlays =
                    clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)

                // The method is static, so the receiver is null.
                val valueOf = canDrawOverlays.invoke(null, context)
                if (!(valueOf as Boolean)) {
                    if (needOpenPermissionSetting) {

                        val manufacturer = ArrayList<String>()
                        manufacturer.add("android.settings.action.MANAGE_OVERLAY_PERMISSION")

                        DialogUtil.showDoubleTitleContentDialog(
                            context, "权限未打开", "打开权限之后可以在后台接收提醒"
                                    + getNotGrantedPermissionMsg(context, manufacturer)// 拿到所需权限的文案
                            , "取消", "确认"
                        ) {
                            if (it) {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.packageName)
                                )
                                context.startActivity(intent)
                            }
                        }

                    }
                    result = false
                } else {
                    result = valueOf
                }
            } catch (e: Exception) {

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4到6.0之间的
            val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE)
            var method: Method? = null
            try {
                val localClass = Class.forName("android.app.AppOpsManager")
                val arrayOfClass = arrayOfNulls<Class<*>>(3)
                arrayOfClass[0] = Integer.TYPE
                arrayOfClass[1] = Integer.TYPE
                arrayOfClass[2] = String::class.java
                // Looks up checkOp(int, int, String). If it is absent, method stays null and
                // result stays true.
                method = localClass.getMethod("checkOp", *arrayOfClass)
            } catch (e: NoSuchMethodException) {
            } catch (e: ClassNotFoundException) {
            }

            if (method != null) {
                try {
                    val arrayOfObject1 = arrayOfNulls<Any>(3)
                    arrayOfObject1[0] = 24
                    arrayOfObject1[1] = context.applicationInfo.uid
                    arrayOfObject1[2] = context.packageName
                    val m = method
                        .invoke(mAppOps, *arrayOfObject1) as Int
                    // Any returned mode other than zero counts as not allowed.
                    if (m != 0) {
                        result = false
                    }
                } catch (e: Exception) {

                }
            }

        }

        return result
    }


    /**
     * 把权限列表转换成权限说明文案
     */
    private fun getNotGrantedPermissionMsg(context: Context, notGrantedPermissions: ArrayList<String>?): String {
        var notGrantedPermissionsMsg = ""
        if (notGrantedPermissions == null || notGrantedPermissions.size == 0) {
            return notGrantedPermissionsMsg
        }

        // A set drops duplicate descriptions, so their order in the result need not follow the
        // input list.
        val notGrantPermissionsMsgSet = HashSet<String>()

        try {
            for (notGrantPermission in notGrantedPermissions) {
                // For the single action passed above, the lookup name is that action string
                // prefixed with rc_. If a string resource with text T exists under that name, the
                // method returns (T).
                val msgId = "rc_$notGrantPermission"

                // getIdentifier gives 0 when nothing matches, and getString then throws
                // NotFoundException, which makes the whole message empty.
                val permissionResId = context.resources.getIdentifier(msgId, "string", context.packageName)
                val permissionDescribe = context.getString(permissionResId, 0)
                notGrantPermissionsMsgSet.add(permissionDescribe)
            }
        } catch (e: Resources.NotFoundException) {
            return notGrantedPermissionsMsg
        }

        val notGrantPermissionsMsg = StringBuilder("(")
        for (msg in notGrantPermissionsMsgSet) {
            notGrantPermissionsMsg.append(msg).append(" ")
        }
        notGrantedPermissionsMsg = notGrantPermissionsMsg.toString().trim { it <= ' ' } + ")"
        return notGrantedPermissionsMsg
    }

}
