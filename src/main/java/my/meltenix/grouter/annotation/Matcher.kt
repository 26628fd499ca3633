package my.meltenix.grouter.annotation

/**
 * 注册匹配器类
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Matcher
