package dorvalix.util.ktx.ext

import android.content.Context

/**
 * dp 转 px
 */
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
