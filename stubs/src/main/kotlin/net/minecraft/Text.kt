// Stand-in for Minecraft 1.21.1 (intermediary names): text, formatting and the client's language.
package net.minecraft

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import host.ExampleHost
import java.nio.file.Files

/** Text. */
interface class_2561 {
    val string: String

    companion object {
        @JvmStatic fun method_43470(literal: String) = class_5250(literal, null, emptyList())
        @JvmStatic fun method_43471(key: String) = class_5250(null, key, emptyList())
        @JvmStatic fun method_43469(key: String, vararg args: Any?) = class_5250(null, key, args.toList())
    }
}

/** MutableText: a literal or a translation key with arguments, a colour and appended siblings. */
class class_5250(private val literal: String?, private val key: String?, private val args: List<Any?>) : class_2561 {
    private var color: class_124? = null
    private val siblings = ArrayList<class_2561>()

    fun method_27692(formatting: class_124) = apply { color = formatting }
    fun method_10852(text: class_2561) = apply { siblings += text }

    private fun own() = literal ?: Language.translate(key!!, args.map { if (it is class_2561) it.string else it })
    override val string: String get() = own() + siblings.joinToString("") { it.string }

    /** Hands each part with its colour (inherited from the parent where it has none) to [out]. */
    fun visit(parent: class_124?, out: (String, class_124?) -> Unit) {
        out(own(), color ?: parent)
        siblings.forEach { (it as class_5250).visit(color ?: parent, out) }
    }
}

/** Formatting: the colours the mod uses, with their section-sign codes. */
enum class class_124(val code: Char, val rgb: Int) {
    field_1060('a', 0x55FF55), field_1061('c', 0xFF5555), field_1065('6', 0xFFAA00),
    field_1075('b', 0x55FFFF), field_1076('d', 0xFF55FF), field_1080('7', 0xAAAAAA),
}

/** en_us of every `assets/<namespace>/lang/en_us.json` on the classpath. */
internal object Language {
    private val values: Map<String, String> by lazy {
        val type = object : TypeToken<Map<String, String>>() {}.type
        ExampleHost.resources("assets").filter { it.first.endsWith("/lang/en_us.json") }
            .flatMap { Gson().fromJson<Map<String, String>>(Files.readString(it.second), type).entries }
            .associate { it.key to it.value }
    }

    /** `%s` and `%1$s` take the arguments; an item without a name shows its id's words. */
    fun translate(key: String, args: List<Any?>): String {
        val value = values[key]
            ?: return if (key.startsWith("item.")) key.substringAfterLast('.').split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) } else key
        return runCatching { value.format(*args.toTypedArray()) }.getOrDefault(value)
    }
}
