// Stand-in for Minecraft 1.21.1 (intermediary names): loot tables and pools as the mod builds them, really rolled.
package net.minecraft

import kotlin.random.Random

/** LootTable. */
class class_52(private val pools: List<class_55>) {
    fun generate(): List<class_1799> = pools.flatMap { it.roll() }

    /** LootTable.Builder. */
    class class_53 {
        private val pools = ArrayList<class_55>()
        fun method_336(pool: class_55.class_56) = apply { pools += pool.build() }
        fun build() = class_52(pools)
    }
}

/** LootPool: each roll that passes every condition adds one stack from one of its entries. */
class class_55(private val rolls: class_5658, private val conditions: List<class_219>, private val entries: List<class_77>) {
    fun roll(): List<class_1799> = (0 until rolls.nextInt())
        .filter { conditions.all(class_219::test) }
        .map { entries.random().generate() }

    /** LootPool.Builder. */
    class class_56 {
        private var rolls: class_5658 = class_44(1f)
        private val conditions = ArrayList<class_219>()
        private val entries = ArrayList<class_77>()

        fun method_352(rolls: class_5658) = apply { this.rolls = rolls }
        fun method_356(condition: class_219) = apply { conditions += condition }
        fun method_351(entry: class_77) = apply { entries += entry }
        fun build() = class_55(rolls, conditions, entries)
    }

    companion object {
        @JvmStatic fun method_347() = class_56()
    }
}

/** LootNumberProvider. */
interface class_5658 {
    fun nextInt(): Int
}

/** ConstantLootNumberProvider. */
class class_44(private val value: Float) : class_5658 {
    override fun nextInt() = value.toInt()

    companion object {
        @JvmStatic fun method_32448(value: Float) = class_44(value)
    }
}

/** UniformLootNumberProvider: a whole number from min to max, both included. */
class class_5662(private val min: Float, private val max: Float) : class_5658 {
    override fun nextInt() = Random.nextInt(min.toInt(), max.toInt() + 1)

    companion object {
        @JvmStatic fun method_32462(min: Float, max: Float) = class_5662(min, max)
    }
}

/** RandomChanceLootCondition. */
class class_219(private val chance: Float) {
    fun test() = Random.nextFloat() < chance

    companion object {
        @JvmStatic fun method_932(chance: Float) = class_219(chance)
    }
}

/** ItemEntry: one stack of its item, counted by its set-count function. */
class class_77(private val item: class_1792) {
    private var count: class_141? = null

    fun method_438(function: class_141) = apply { count = function }
    fun generate() = class_1799(item, count?.count?.nextInt() ?: 1)

    companion object {
        @JvmStatic fun method_411(item: class_1792) = class_77(item)
    }
}

/** SetCountLootFunction. */
class class_141(val count: class_5658) {
    companion object {
        @JvmStatic fun method_621(count: class_5658) = class_141(count)
    }
}
