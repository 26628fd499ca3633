package my.meltenix.grouter.annotation

/**
 * 注册路由类（Activity）
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)
