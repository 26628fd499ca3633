/*
 * Starts screens for a jump type or a plain URL. Type 1 opens AnliActivity only when extra is
 * "anli", and type 2 opens the web activity when extra is non-empty. Any other type, or any other
 * extra for type 1, does nothing.
 */
package com.valvarex.pro.like.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.ui.activity.AnliActivity

object JumpHelper {

    fun jump(context: Context, type: Int, title: String, extra: String?){
        when(type){
            1->{
                // A null extra becomes an empty string, which falls into the do-nothing branch.
                val thisExtra = extra?:""
                when(thisExtra){
                    "anli"->{
                        val intent = Intent(context, AnliActivity::class.java)
                        context.startActivity(intent)
                    }
                    else->{
                    }
                }
            }
            2->{
                if (!extra.isNullOrEmpty()){
                    // Passes the title and the extra to the web activity builder with the fixed
                    // value 2.
                    ActivityBuilder.startWebActivity(context, 2, title, extra)
                }
            }
        }
    }

    /**
     * A null or empty URL returns at once. Otherwise a generic VIEW intent asks the system to pick
     * a handler for the parsed URI.
     */
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()){
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

}
