// Stand-in for Minecraft 1.21.1 (intermediary names): identifiers, registries, registry keys and entries.
package net.minecraft

/** Identifier: `namespace:path`, validated as the game does. */
class class_2960 private constructor(private val namespace: String, private val path: String) {
    fun method_12836() = namespace
    fun method_12832() = path
    override fun toString() = "$namespace:$path"
    override fun equals(other: Any?) = other is class_2960 && other.toString() == toString()
    override fun hashCode() = toString().hashCode()

    companion object {
        private val NAMESPACE = Regex("[a-z0-9_.-]+")
        private val PATH = Regex("[a-z0-9_./-]+")

        @JvmStatic fun method_60655(namespace: String, path: String): class_2960 =
            if (NAMESPACE.matches(namespace) && PATH.matches(path)) class_2960(namespace, path)
            else throw IllegalArgumentException("Non [a-z0-9_.-] character in identifier: $namespace:$path")

        /** Null when invalid; no namespace means `minecraft`. */
        @JvmStatic fun method_12829(id: String): class_2960? {
            val colon = id.indexOf(':')
            return runCatching { method_60655(if (colon < 0) "minecraft" else id.substring(0, colon), id.substring(colon + 1)) }.getOrNull()
        }
    }
}

/** Registry: entries by id in registration order; a defaulted one answers its default entry for unknown ids. */
open class class_2378<T>(private val key: class_2960, private val defaultId: class_2960? = null) {
    private val entries = LinkedHashMap<class_2960, T>()

    /** The entry, or null where the registry has no such id and no default. */
    operator fun get(id: class_2960): T? = entries[id] ?: defaultId?.let { entries[it] }

    @Suppress("UNCHECKED_CAST")
    fun method_10223(id: class_2960): T = get(id) as T
    fun method_29722(): Set<Map.Entry<class_5321<T>, T>> =
        entries.entries.associate { class_5321<T>(key, it.key) to it.value }.entries
    fun idOf(value: T): class_2960? = entries.entries.firstOrNull { it.value === value }?.key

    companion object {
        @JvmStatic fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, entry: T): T {
            check(registry.entries.putIfAbsent(id, entry) == null) { "Duplicate registration for $id" }
            return entry
        }
    }
}

/** RegistryKey: the registry's id and the entry's id. */
data class class_5321<T>(private val registry: class_2960, private val value: class_2960) {
    fun method_29177() = value

    companion object {
        @JvmStatic fun <T> method_29179(registry: class_5321<out class_2378<T>>, value: class_2960): class_5321<T> =
            class_5321(registry.value, value)
    }
}

/** RegistryEntry. */
fun interface class_6880<T> {
    fun comp_349(): T
}

/** RegistryKeys. */
object class_7924 {
    @JvmField val field_41223: class_5321<class_2378<class_1937>> = class_5321(id("root"), id("dimension"))
}

/** Registries. */
object class_7923 {
    @JvmField val field_41178 = class_2378<class_1792>(id("item"), id("air"))
    @JvmField val field_41189 = class_2378<class_1865<*>>(id("recipe_serializer"))
    @JvmField val field_44687 = class_2378<class_1761>(id("item_group"))
}

internal fun id(path: String) = class_2960.method_60655("minecraft", path)
