// Stand-in for Minecraft 1.21.1 (intermediary names): items, their settings, stacks and creative tabs.
package net.minecraft

/** Item. */
open class class_1792(settings: class_1793) {
    val maxCount = settings.maxCount
    val maxDamage = settings.maxDamage
    val rarity = settings.rarity
    val components: Map<class_9331<*>, Any?> = settings.components

    open fun method_7836(level: class_1937, player: class_1657, hand: class_1268): class_1271<class_1799> =
        class_1271.method_22431(player.method_5998(hand))

    override fun toString() = class_7923.field_41178.idOf(this).toString()

    /** Item.Settings. */
    class class_1793 {
        internal var maxCount = 64
        internal var maxDamage = 0
        // Stays null until a rarity is set, whereas the game's settings default to common.
        internal var rarity: class_1814? = null
        internal val components = HashMap<class_9331<*>, Any?>()

        fun method_7889(count: Int) = apply { maxCount = count }
        fun method_7894(rarity: class_1814) = apply { this.rarity = rarity }
        // Leaves the max count unchanged, whereas the game's maxDamage setting also limits the
        // stack to one item.
        fun method_7895(damage: Int) = apply { maxDamage = damage }
        fun <T> method_57349(type: class_9331<T>, value: T) = apply { components[type] = value }
    }
}

/** ItemStack: item, count and damage. */
class class_1799(private val item: class_1792, private var count: Int = 1) {
    private var damage = 0

    fun method_7909() = item
    fun method_31574(item: class_1792) = this.item === item
    fun method_7947() = if (method_7960()) 0 else count
    fun method_7939(count: Int) { this.count = count }
    fun method_7934(amount: Int) { count -= amount }
    fun method_7960() = item === class_1802.field_8162 || count <= 0
    fun method_7964(): class_2561 {
        val id = class_7923.field_41178.idOf(item)!!
        return class_2561.method_43471("item.${id.method_12836()}.${id.method_12832()}")
    }
    fun method_7972() = class_1799(item, count).also { it.damage = damage }
    fun method_7919() = damage
    fun method_7974(damage: Int) { this.damage = damage.coerceIn(0, method_7936()) }
    fun method_7936() = item.maxDamage
    fun method_7986() = item.maxDamage > 0 && damage > 0

    override fun toString() = "${method_7947()}x ${method_7964().string}" + if (item.maxDamage > 0) " [$damage/${item.maxDamage} damage]" else ""

    companion object {
        @JvmField val field_8037 = class_1799(class_1802.field_8162, 0)
    }
}

/** Items: the vanilla items the mod names; the rest of the game's items come from the host's content file. */
object class_1802 {
    @JvmField val field_8162 = register("air")
    @JvmField val field_8620 = register("iron_ingot")
    @JvmField val field_8725 = register("redstone")

    private fun register(path: String) = class_2378.method_10230(class_7923.field_41178, id(path), class_1792(class_1792.class_1793()))
}

/** Rarity. */
enum class class_1814 { field_8903, field_8904 }

/** ComponentType. */
class class_9331<T>

/** DataComponentTypes. */
object class_9334 {
    @JvmField val field_49641 = class_9331<Boolean>()
}

/** Hand. */
enum class class_1268 { field_5808 }

/** TypedActionResult. */
class class_1271<T>(val accepted: Boolean, value: T) {
    companion object {
        @JvmStatic fun <T> method_22427(value: T) = class_1271(true, value)
        @JvmStatic fun <T> method_22431(value: T) = class_1271(false, value)
    }
}

/** ItemGroup: a creative tab with its icon, name and the entries its collector adds. */
class class_1761(private val icon: () -> class_1799, val displayName: class_2561, private val collector: (Any?, class_7704) -> Unit) {
    fun stacks(): List<class_1799> = class_7704().also { collector(null, it) }.stacks

    /** ItemGroup.Entries. */
    class class_7704 {
        val stacks = ArrayList<class_1799>()
        /**
         * Accepts the same item more than once, where the game's entries throw when a stack is
         * added twice.
         */
        fun method_45421(item: class_1792) { stacks += class_1799(item) }
    }

    /** ItemGroup.Builder. */
    class class_7913 {
        private var icon: () -> class_1799 = { class_1799.field_8037 }
        private var name: class_2561 = class_2561.method_43470("")
        private var collector: (Any?, class_7704) -> Unit = { _, _ -> }

        fun method_47320(icon: () -> class_1799) = apply { this.icon = icon }
        fun method_47321(name: class_2561) = apply { this.name = name }
        fun method_47317(collector: (Any?, class_7704) -> Unit) = apply { this.collector = collector }
        fun method_47324() = class_1761(icon, name, collector)
    }
}
