package app.meltenix.kwa.common.retrofit.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * Reads a JSON object into a Map<String, Any> whose whole numbers stay whole: 3 comes back as the
 * Long 3, not the Double 3.0 that Gson's default gives. Other numbers are Doubles, nested objects
 * are maps and arrays are lists.
 */
class MapTypeAdapter : JsonDeserializer<Map<String, Any?>> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any?> {
        if (!json.isJsonObject) {
            throw JsonParseException("not a JSON object: $json")
        }
        @Suppress("UNCHECKED_CAST")
        return read(json) as Map<String, Any?>
    }

    private fun read(element: JsonElement): Any? {
        return when {
            element.isJsonNull -> null
            element.isJsonObject -> {
                val map = LinkedHashMap<String, Any?>()
                for ((key, value) in element.asJsonObject.entrySet()) {
                    map[key] = read(value)
                }
                map
            }
            element.isJsonArray -> element.asJsonArray.map { read(it) }
            else -> {
                val primitive = element.asJsonPrimitive
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isNumber -> {
                        val text = primitive.asString
                        text.toLongOrNull() ?: text.toDouble()
                    }
                    else -> primitive.asString
                }
            }
        }
    }
}
