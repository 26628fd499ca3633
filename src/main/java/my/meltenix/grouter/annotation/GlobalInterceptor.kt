package my.meltenix.grouter.annotation

/**
 * 注册全局拦截器类
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class GlobalInterceptor
