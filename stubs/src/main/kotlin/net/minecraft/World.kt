// Stand-in for Minecraft 1.21.1 (intermediary names): entities, players, their inventory, superflat worlds and sounds.
package net.minecraft

import com.mojang.authlib.GameProfile
import java.util.UUID
import java.util.function.Predicate
import kotlin.math.abs
import kotlin.math.floor
import net.minecraft.server.MinecraftServer

/** Entity: a position and facing in a world. */
open class class_1297(var world: class_1937) {
    @JvmField var field_6012 = 0
    var uuid: UUID = UUID.randomUUID()
    var x = 0.0; var y = 0.0; var z = 0.0
    var yaw = 0f; var pitch = 0f

    fun method_5667() = uuid
    fun method_23317() = x
    fun method_23318() = y
    fun method_23321() = z
    fun method_31477() = floor(x).toInt()
    fun method_31478() = floor(y).toInt()
    fun method_31479() = floor(z).toInt()
    fun method_36454() = yaw
    fun method_36455() = pitch
    fun method_31472() { world.entities.remove(this) }
}

/** ItemEntity: a stack lying in the world. */
class class_1542(world: class_1937, val stack: class_1799) : class_1297(world)

/** PlayerEntity. */
abstract class class_1657(world: class_1937, private val profile: GameProfile) : class_1297(world) {
    private val inventory = class_1661()

    fun method_31548() = inventory
    fun method_7334() = profile
    /**
     * Always answers slot 0 whatever the hand, where the game gives the selected hotbar slot for
     * the main hand.
     */
    fun method_5998(hand: class_1268): class_1799 = inventory.method_5438(0)

    /** Drops the stack at the player's feet. */
    fun method_7328(stack: class_1799, retainOwnership: Boolean) {
        // Returns nothing and ignores retainOwnership, where the game's dropItem throws the stack
        // from eye height with a pickup delay and returns the item entity.
        world.entities += class_1542(world, stack).also { it.x = x; it.y = y; it.z = z }
    }
}

/** PlayerInventory: the 36 main slots. */
class class_1661 {
    private val slots = MutableList(36) { class_1799.field_8037 }

    fun method_5439() = slots.size
    fun method_5438(slot: Int) = slots[slot]

    /** Merges into like stacks up to their max count, then fills empty slots; false when not all of it fits. */
    fun method_7394(stack: class_1799): Boolean {
        val item = stack.method_7909()
        for (target in slots) {
            if (stack.method_7960()) break
            // Like stacks merge whenever their damage is equal. The game compares all components,
            // and puts a damaged stack only into an empty slot.
            if (!target.method_7960() && target.method_31574(item) && target.method_7919() == stack.method_7919()) {
                val moved = minOf(stack.method_7947(), item.maxCount - target.method_7947()).coerceAtLeast(0)
                target.method_7939(target.method_7947() + moved)
                stack.method_7934(moved)
            }
        }
        for (i in slots.indices) {
            if (stack.method_7960()) break
            if (slots[i].method_7960()) {
                val moved = minOf(stack.method_7947(), item.maxCount)
                slots[i] = stack.method_7972().also { it.method_7939(moved) }
                stack.method_7934(moved)
            }
        }
        return stack.method_7960()
    }
}

/** ServerPlayerEntity: its chat shows on the client of this one-process game. */
class class_3222(@JvmField val field_13995: MinecraftServer, world: class_3218, profile: GameProfile) : class_1657(world, profile) {
    init { uuid = profile.id }

    fun method_51469() = world as class_3218

    fun method_14251(target: class_3218, x: Double, y: Double, z: Double, yaw: Float, pitch: Float) {
        world.entities.remove(this)
        target.entities += this
        world = target
        this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch
    }

    fun method_43496(message: class_2561) = method_7353(message, false)
    fun method_7353(message: class_2561, overlay: Boolean) = class_310.method_1551().show(message, overlay)
}

/** BlockPos. */
data class class_2338(private val x: Int, private val y: Int, private val z: Int) {
    fun method_10263() = x
    fun method_10264() = y
    fun method_10260() = z
}

/** Box. */
class class_238(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    constructor(pos: class_2338) : this(pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(),
        pos.method_10263() + 1.0, pos.method_10264() + 1.0, pos.method_10260() + 1.0)

    fun method_1014(d: Double) = class_238(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d)
    /**
     * Tests the entity's position with both bounds included, where the game's Box.contains
     * excludes the max bounds.
     */
    fun contains(e: class_1297) = e.x in minX..maxX && e.y in minY..maxY && e.z in minZ..maxZ
}

/** BlockState: a block id with its solid and fluid flags. */
class class_2680(val id: String, private val solid: Boolean, private val fluid: Boolean) {
    fun method_26227() = class_3610(fluid)
    fun method_51366() = solid

    companion object {
        private val FLUIDS = setOf("minecraft:water", "minecraft:lava")
        @JvmField val AIR = of("minecraft:air")
        fun of(id: String) = class_2680(id, id != "minecraft:air" && id !in FLUIDS, id in FLUIDS)
    }
}

/** FluidState. */
class class_3610(private val fluid: Boolean) {
    fun method_15769() = !fluid
}

/** WorldBorder: a square of [size] around its centre. */
class class_2784 {
    var centerX = 0.0
    var centerZ = 0.0
    var size = 5.9999968E7

    fun method_11952(pos: class_2338) =
        abs(pos.method_10263() + 0.5 - centerX) < size / 2 && abs(pos.method_10260() + 0.5 - centerZ) < size / 2
}

/** Heightmap. */
class class_2902 {
    /** Heightmap.Type. */
    enum class class_2903 { field_13203 }
}

/** World: a superflat one, [layers] stacked up from [bottomY], blocks placed over them, its entities. */
open class class_1937(@JvmField val field_9236: Boolean, private val key: class_5321<class_1937>, var layers: List<class_2680>, private val bottomY: Int, private val seaLevel: Int) {
    val entities = ArrayList<class_1297>()
    val placed = HashMap<class_2338, class_2680>()
    private val border = class_2784()

    fun method_27983() = key
    fun method_8621() = border
    fun method_8615() = seaLevel
    fun method_31607() = bottomY
    fun method_8497(chunkX: Int, chunkZ: Int) {}

    fun method_8320(pos: class_2338): class_2680 =
        placed[pos] ?: layers.getOrNull(pos.method_10264() - bottomY) ?: class_2680.AIR

    /** The first free y above the highest block of the column. */
    fun method_8624(type: class_2902.class_2903, x: Int, z: Int): Int {
        val top = maxOf(bottomY + layers.size, (placed.keys.maxOfOrNull { it.method_10264() } ?: bottomY) + 1)
        return (top - 1 downTo bottomY).firstOrNull { method_8320(class_2338(x, it, z)).id != "minecraft:air" }?.plus(1) ?: bottomY
    }

    fun method_43128(player: class_1657?, x: Double, y: Double, z: Double, sound: class_3414, category: class_3419, volume: Float, pitch: Float) {}

    /**
     * ignoreCreative is not used here. In the game, true makes the search skip creative and
     * spectator players.
     */
    fun method_18459(x: Double, y: Double, z: Double, maxDistance: Double, ignoreCreative: Boolean): class_1657? =
        entities.filterIsInstance<class_1657>().map { it to Math.sqrt((it.x - x) * (it.x - x) + (it.y - y) * (it.y - y) + (it.z - z) * (it.z - z)) }
            .filter { maxDistance < 0 || it.second <= maxDistance }.minByOrNull { it.second }?.first

    /**
     * Matches entities by whether their position point lies inside the box, where the game tests
     * whether their bounding boxes intersect it.
     */
    fun <T : class_1297> method_8390(type: Class<T>, box: class_238, predicate: Predicate<in T>): List<T> =
        entities.filter { type.isInstance(it) && box.contains(it) }.map(type::cast).filter(predicate::test)
}

/** ServerWorld: spawns at the top of its 0, 0 column. */
class class_3218(key: class_5321<class_1937>, layers: List<class_2680>, bottomY: Int, seaLevel: Int) : class_1937(false, key, layers, bottomY, seaLevel) {
    fun method_43126() = class_2338(0, method_8624(class_2902.class_2903.field_13203, 0, 0), 0)
}

/** WorldSavePath. */
class class_5218(val relative: String) {
    companion object {
        @JvmField val field_24188 = class_5218(".")
    }
}

/** PlayerManager. */
class class_3324 {
    val players = ArrayList<class_3222>()

    fun method_43514(message: class_2561, overlay: Boolean) = players.forEach { it.method_7353(message, overlay) }
    fun method_14602(uuid: UUID) = players.firstOrNull { it.method_5667() == uuid }
}

/** ServerCommandSource. */
class class_2168(private val server: MinecraftServer, private val player: class_3222?) {
    /**
     * Throws IllegalStateException, where the game's getPlayerOrThrow throws a
     * CommandSyntaxException.
     */
    fun method_9207(): class_3222 = player ?: throw IllegalStateException("A player is required to run this command here")
    fun method_9211() = server
}

/** CommandManager. */
object class_2170 {
    @JvmStatic fun method_9247(literal: String) = com.mojang.brigadier.builder.LiteralArgumentBuilder.literal<class_2168>(literal)
}

/** BlockEntity. */
open class class_2586(private val world: class_1937?, private val pos: class_2338) {
    fun method_10997() = world
    fun method_11016() = pos
}

/** NbtCompound. */
class class_2487 {
    private val values = HashMap<String, Any>()
    fun method_10577(key: String) = values[key] == true
}

/** SoundEvent; sounds play nothing here. */
class class_3414

/** SoundEvents. */
object class_3417 {
    private val click = class_3414()
    @JvmField val field_15015 = class_6880 { click }
    @JvmField val field_15008 = class_3414()
    @JvmField val field_14709 = class_3414()
    @JvmField val field_15195 = class_3414()
    @JvmField val field_14627 = class_3414()
    @JvmField val field_26980 = class_3414()
    @JvmField val field_14978 = class_3414()
}

/** SoundCategory. */
enum class class_3419 { field_15248 }
