/*
 * Application entry point that hands start-up to Tinker's loader, naming SampleApplicationLike and
 * TinkerLoader by class name.
 */
package com.valvarex.pro.like.base

import com.tencent.tinker.loader.app.TinkerApplication

class SampleApplication : TinkerApplication(
        15,
        "com.valvarex.pro.like.base.SampleApplicationLike",
        "com.tencent.tinker.loader.TinkerLoader",
        false)
