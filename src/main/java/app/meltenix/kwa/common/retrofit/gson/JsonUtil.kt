package app.meltenix.kwa.common.retrofit.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

/**
 * Json utils class<br/>
 *
 * Json工具类
 */
class JsonUtil {

    companion object {
        val gson: Gson

        /**
         * Customer Gson instance<br/>
         *
         * 定制Gson对象
         */
        init {
            val gsonBuilder = GsonBuilder()
            // A JsonObject target takes the parsed tree as it is, instead of building it through
            // reflection.
            gsonBuilder.registerTypeAdapter(JsonObject::class.java, JsonDeserializer<Any> { jsonElement, _, _ ->
                jsonElement.asJsonObject
            })
            // This adapter applies only to the exact type Map<String, Any>. A raw Map target falls
            // back to Gson's default handling.
            gsonBuilder.registerTypeAdapter(
                    object : TypeToken<Map<String, Any>>() {}.type,
                    MapTypeAdapter()
            )
            gson = gsonBuilder.disableHtmlEscaping().create()
        }

        /**
         * Serialize obj to JSON string<br/>
         *
         * Java对象 -> JSON字符串
         *
         * @param obj object to be serialized<br/>
         * 普通对象
         *
         * @return JSON string<br/>
         * JSON字符串
         */
        fun toJson(obj: Any?): String {
            // A null object gives an empty string, not the text "null".
            return if (obj == null) "" else gson.toJson(obj)
        }

        /**
         * Deserialize JSON string into specified object<br/>
         *
         * JSON字符串 -> Java对象
         *
         * @param content JSON string<br/>
         * JSON字符串
         * @param clazz object.class<br/>
         * 要被反序列化的类对象
         * @param <T> return type<br/>
         * 返回对象的类型
         * @return Java object parsed from JSON string<br/>
         * 反序列化后的Java对象
         */
        fun <T> fromJson(content: String?, clazz: Class<T>?): T? {
            var result: T? = null

            // A null content or class returns null. Malformed JSON is printed and also returns
            // null.
            if (content != null && clazz != null) {
                try {
                    result = gson.fromJson(content, clazz)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            return result
        }

        /**
         * Deserialize JSON string into specified object<br/>
         *
         * JSON字符串 -> Java对象
         *
         * @param content JSON string<br/>
         * JSON字符串
         *
         * @param token type token by TypeToken<br/>
         * Gson的TypeToken对象
         *
         * @param <T> return type<br/>
         * 返回对象的类型
         *
         * @return Java object parsed from JSON string<br/>
         * 反序列化后的Java对象
         */
        fun <T> fromJsonByTypeToken(content: String?, token: TypeToken<T>?): T? {
            var result: T? = null

            if (content != null && token != null) {
                try {
                    // Malformed JSON returns null here without printing anything.
                    result = gson.fromJson(content, token.type)
                } catch (e: JsonSyntaxException) {
                }
            }
            return result
        }

        /**
         * Deserialize JSON string into specified object<br/>
         *
         * JSON字符串 -> Java对象
         *
         * @param content JSON string<br/>
         * JSON字符串
         * @param type store the original type information<br/>
         * 保存原始类型的对象
         * @param <T> return type<br/>
         * 返回对象的类型
         * @return Java object parsed from JSON string<br/>
         * 反序列化后的Java对象
         */
        fun <T> fromJson(content: String?, type: Type?): T? {
            var result: T? = null

            if (content != null && type != null) {
                try {
                    result = gson.fromJson(content, type)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
            return result
        }

        /**
         * Serialize obj into Map<*, *><br/>
         *
         * 将Java对象转换成Map
         *
         * @param obj Java object<br/>
         * java对象
         *
         * @return Map<*, *> object<br/>
         * Map对象
         */
        fun toMap(obj: Any): Map<*, *> {
            // Converts by a JSON round trip. A raw Map target gets Gson's default numbers, so 3
            // comes back as 3.0.
            val element = gson.toJsonTree(obj)
            return gson.fromJson(element, Map::class.java)
        }

        /**
         * Convert Java object into specified object<br/>
         *
         * Java对象 -> Java对象
         *
         * @param obj object to be converted<br/>
         * 要被序列化的对象
         *
         * @param clazz object.class<br/>
         * 要被反序列化的类对象
         *
         * @param <T> return type<br/>
         * 返回对象的类型
         *
         * @return Java object parsed from JSON string<br/>
         * 反序列化后的Java对象
         */
        fun <T> fromObjectByClass(obj: Any?, clazz: Class<T>): T {
            // Fields are matched by their serialized JSON names, so only fields whose names agree
            // in both classes carry over.
            val element = gson.toJsonTree(obj)
            return gson.fromJson(element, clazz)
        }

        /**
         * Convert Java object into specified object<br/>
         *
         * Java对象 -> Java对象
         *
         * @param obj object to be converted<br/>
         * 要被序列化的对象
         *
         * @param token type token by TypeToken<br/>
         * Gson的TypeToken对象
         *
         * @param <T> return type<br/>
         * 返回对象的类型
         *
         * @return Java object parsed from JSON string<br/>
         * 反序列化后的Java对象
         */
        fun <T> fromObjectByTypeToken(obj: Any?, token: TypeToken<T>): T {
            val element = gson.toJsonTree(obj)
            return gson.fromJson(element, token.type)
        }


        /**
         * Returns null when the map or key is null, the key is absent, or the value is not a map.
         */
        fun getMap(map: Map<String, Any>?, key: String?): Map<*, *>? {
            var item: Map<*, *>? = null

            if (map != null && key != null) {
                val value = map[key]
                if (value is Map<*, *>) {
                    item = value
                }
            }
            return item
        }

        fun getLong(map: Map<String, Any>?, key: String?): Long? {
            var item: Long? = null

            if (map != null && key != null) {
                val value = map[key]
                if (value != null) {
                    // Numbers are truncated, so 2.9 becomes 2.
                    if (value is Number) {
                        item = value.toLong()
                    } else {
                        try {
                            // Numeric text is parsed, so "12" becomes 12, but "12.0" fails and
                            // gives null.
                            item = value.toString().toLong()
                        } catch (e: NumberFormatException) {
                            item = null
                        }

                    }
                }
            }
            return item
        }

        /**
         * Elements that are not numbers, numeric strings included, are skipped, so the result can
         * be shorter than the source. A missing key gives an empty list, never null.
         */
        fun getLongList(map: Map<String, Any>?, key: String?): MutableList<Long?> {
            val result = mutableListOf<Long?>()

            if (map != null && key != null) {
                val item = map[key]
                if (item != null) {
                    if (item is List<*>) {
                        item.forEach {
                            if (it is Number) {
                                result.add(it.toLong())
                            }
                        }
                    }
                }
            }
            return result
        }

        fun findObject(json: String, name: String): Any? {
            var result: Any? = null
            // Blank input or a blank name returns null without parsing.
            if (json.isNotBlank() && name.isNotBlank()) {
                try {
                    val jsonObject = JSONObject(json)
                    if (jsonObject.has(name)) {
                        // A field that is present but JSON null gives JSONObject.NULL, not Kotlin
                        // null.
                        result = jsonObject[name]
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            return result
        }
    }

}
