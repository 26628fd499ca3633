/*
 * Compile-time constants shared across modules: the network log tag, timeout and cache size, a
 * pixel-adaptation width, and page route names.
 */
package app.meltenix.kwa.common

//----------- 网络配置 -----------//
const val HTTP_LOG_TAG = "demoapp"

const val HTTP_TIME_OUT = 5L

const val MAX_CACHE_SIZE = 50 * 1024 * 1024L // 50MB

//----------- 像素配置 -----------//
const val ADAPT_WIDTH = 375.0f


//----------- 页面路径 -----------//
// 登录页面
const val LoginActivity = "LoginActivity"
// 测试页面
const val TestActivity = "TestActivity"
