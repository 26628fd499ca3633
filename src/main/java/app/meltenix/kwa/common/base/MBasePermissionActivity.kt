/*
 * Gives activities a base for runtime permission requests through EasyPermissions, calling the
 * subclass's permissionsGranted once the permissions are held. A subclass calls
 * requiresPermission(perms, reason, requestCode), which stores the request in fields and checks
 * it. If permissions are missing, it asks with the fixed code RC_PERMISSION. The annotated private
 * requiresPermission() then runs again after a full grant, while any denial leads to
 * refuseOperate, which by default shows a settings dialog.
 */
package app.meltenix.kwa.common.base

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

import app.meltenix.kwa.common.R

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 需要申请运行时权限的 Activity 基类
 */
abstract class MBasePermissionActivity<VM : MBaseViewModel>(useDataBinding: Boolean = false) : MBaseVMActivity<VM>(useDataBinding), EasyPermissions.PermissionCallbacks {
/**
 * Request code from the caller, only handed back to permissionsGranted; the system request always
 * uses RC_PERMISSION.
 */
private var mRequestCode = 0
/**
 * Must be set by the public requiresPermission before the private overload reads it.
 */
private lateinit var mPerms: Array<String>
// 每次请求中 permissionsGranted 只执行一次
private var mExcuteCount = 0

protected var mReason: String = ""

companion object {
// 权限请求码
private const val RC_PERMISSION = 0x08001

}

override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    EasyPermissions.onRequestPermissionsResult(
        requestCode,
        permissions,
        grantResults,
        this
    )
}

/**
 * 可以传多个权限
 */
protected fun requiresPermission(perms: Array<String>, reason: String, requestCode: Int) {
    mReason = reason
    mPerms = perms
    // Reset so that a grant for this new request reaches permissionsGranted once.
    mExcuteCount = 0
    mRequestCode = requestCode
    requiresPermission()
}

@AfterPermissionGranted(
    RC_PERMISSION
)
private fun requiresPermission() {
    if (EasyPermissions.hasPermissions(this, *mPerms)) {
        // 定位权限需额外通过 AppOps 检查是否被拒绝
        var isLocation = false
        for (s in mPerms) {
            if (s == Manifest.permission.ACCESS_COARSE_LOCATION
                ||
                s == Manifest.permission.ACCESS_FINE_LOCATION
            ) {
                isLocation = true
                break
            }
        }
        // Location can be granted as a permission while its fine-location app op is ignored; that
        // case is handled as a refusal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isLocation) {
            (applicationContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
                .run {
                    if (checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), packageName) == AppOpsManager.MODE_IGNORED) {
                        // 拒绝定位了
                        refuseOperate()
                        return
                    }
                }
        }
        // The counter limits permissionsGranted to one call per requiresPermission(perms, …) call.
        if (mExcuteCount == 0) {
            mExcuteCount++
            permissionsGranted(mPerms, mRequestCode)
        }

    } else {
        EasyPermissions.requestPermissions(
            this,
            mReason, RC_PERMISSION, *mPerms
        )
    }
}

protected abstract fun permissionsGranted(perms: Array<String>, requestCode: Int)

override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    // A full grant runs requiresPermission() through @AfterPermissionGranted(RC_PERMISSION); a
    // partial grant ends in onPermissionsDenied.
}

override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    refuseOperate()
}

/**
 * Open so subclasses can replace the default settings dialog, which shows mReason as its
 * rationale.
 */
protected open fun refuseOperate() {
    // 引导用户去设置页开启权限
    AppSettingsDialog.Builder(this)
        .setTitle(R.string.no_permission)
        .setRationale(mReason)
        .setPositiveButton(R.string.confirm)
        .setNegativeButton(R.string.cancel)
        .build().show()
}

}
