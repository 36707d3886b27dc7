// The example host: loads the mod from its fabric.mod.json as Fabric would, and plays the game's part around it.
package host

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail
import com.cobblemon.mod.common.pokemon.PreEvolution
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.asIdentifierDefaultingNamespace
import com.cobblemon.mod.common.util.runningServer
import com.gitlab.srcmc.rctapi.api.battle.BattleState
import com.gitlab.srcmc.rctmod.api.RCTMod
import com.gitlab.srcmc.rctmod.api.data.pack.TrainerType
import com.gitlab.srcmc.rctmod.world.entities.TrainerMob
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mojang.authlib.GameProfile
import com.mojang.brigadier.CommandDispatcher
import fr.harmex.cobbledollars.common.utils.extensions.cobbleDollars
import java.awt.Color
import java.awt.image.BufferedImage
import java.math.BigInteger
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import javax.imageio.ImageIO
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.loot.v2.LootTableEvents
import net.fabricmc.fabric.api.loot.v2.LootTableSource
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.*
import net.minecraft.server.MinecraftServer

/**
 * One server and its client in one process, one player, driven line by line (see the README).
 * The mod is loaded once per process; [start] starts a server again, as a world reopened.
 */
class ExampleHost(private val gameDir: Path, private val playerName: String) {
    lateinit var server: MinecraftServer
        private set
    lateinit var player: class_3222
        private set
    var dispatcher = CommandDispatcher<class_2168>()
        private set
    var recipes: List<class_1852> = emptyList()
        private set
    private val client = class_310.method_1551()
    private var mouseX = 0
    private var mouseY = 0
    private var trainers = 0
    private var shown: class_437? = null

    init {
        boot(gameDir)
        start()
    }

    /** Starts the server: its worlds, recipes and commands, SERVER_STARTED, the player's join, its first tick. */
    fun start() {
        server = MinecraftServer(gameDir.resolve("world"))
        server.worlds[dimension("overworld")] = class_3218(dimension("overworld"), blocks("bedrock dirt dirt grass_block"), -64, -63)
        server.worlds[dimension("the_nether")] = class_3218(dimension("the_nether"), blocks("bedrock netherrack netherrack netherrack"), 0, 32)
        runningServer = server
        loadRecipes()
        dispatcher = CommandDispatcher()
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null)
        content.get("trainerTypes").asString.split(' ').forEach(TrainerType::valueOf)
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server)

        val world = server.method_30002()
        player = class_3222(server, world, GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$playerName".toByteArray()), playerName))
        toSpawn(world)
        server.method_3760().players += player
        client.field_1724 = player
        client.method_1507(null)
        print("[host] $playerName joined ${world.method_27983().method_29177()}")
        tick()
    }

    /** One line of the README's table. */
    fun line(input: String) {
        val a = input.trim().split(Regex("\\s+"))
        try {
            when (a[0]) {
                "" -> {}
                "key" -> if (a[1].equals("ESC", true)) client.method_1507(null) else {
                    // Only the first character counts, read as its uppercase char code, which for
                    // letters and digits equals GLFW's key code, so "key F5" presses F; each press
                    // is followed by one client tick.
                    KeyBindingHelper.bindings.filter { it.code == a[1].uppercase()[0].code }.forEach { it.presses++ }
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client)
                }
                "click" -> {
                    mouseX = a[1].toInt(); mouseY = a[2].toInt()
                    client.field_1755?.method_25402(mouseX.toDouble(), mouseY.toDouble(), 0)
                }
                "wait" -> BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB).let { frame -> repeat(a[1].toInt() / 50) { Thread.sleep(50); tick(); draw(frame) } }
                "shot" -> shot(Path.of(a[1]))
                "give" -> give(class_1799(item(a[1]), a.getOrElse(2) { "1" }.toInt()))
                "use" -> {
                    val stack = player.method_5998(class_1268.field_5808)
                    // Calls the item's own use directly; the game would first try using it on a
                    // targeted block or entity.
                    val result = stack.method_7909().method_7836(player.world, player, class_1268.field_5808)
                    print("[host] used ${stack.method_7909()}: " + if (result.accepted) "success" else "fail")
                }
                "craft" -> craft(a.drop(1))
                "chest" -> chest(a[1])
                "win" -> win(a[1])
                "money" -> player.cobbleDollars = BigInteger(a[1])
                "hurt" -> Cobblemon.storage.getParty(player).forEach { it.currentHealth -= it.currentHealth / 2 }
                "go" -> go(a[1])
                "inv" -> inventory()
                "party" -> Cobblemon.storage.getParty(player).forEach {
                    print("[party] ${it.species.name} Lv. ${it.level}${if (it.shiny) " shiny" else ""} HP ${it.currentHealth}/${it.maxHealth}")
                }
                "where" -> print("[where] ${player.world.method_27983().method_29177()} %.2f %.2f %.2f yaw %.1f pitch %.1f"
                    .format(java.util.Locale.ROOT, player.x, player.y, player.z, player.yaw, player.pitch))
                "tabs" -> class_7923.field_44687.method_29722().forEach { (key, group) ->
                    print("[tabs] ${key.method_29177()} \"${group.displayName.string}\": ${group.stacks().joinToString { it.method_7909().toString() }}")
                }
                "reload" -> {
                    loadRecipes()
                    ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, null, true)
                    print("[host] data packs reloaded")
                }
                else -> if (input.trimStart().startsWith("/")) {
                    dispatcher.execute(input.trim().removePrefix("/"), class_2168(server, player))
                } else print("[host] unknown line: $input")
            }
        } catch (e: Exception) {
            print("[host] ${e.message ?: e}")
        }
        pump()
        if (client.field_1755 !== shown) {
            shown = client.field_1755
            print(shown?.let { "[screen] ${it.title.string} is open" } ?: "[screen] closed")
        }
    }

    /** A server tick and a client tick, with the tasks they queue. */
    fun tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server)
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client)
        pump()
    }

    private fun pump() {
        // Drains both queues on this thread, server tasks ahead of client ones, until neither has
        // any left; the game runs each queue on its own thread.
        while (true) (server.tasks.removeFirstOrNull() ?: client.tasks.removeFirstOrNull() ?: break).run()
    }

    private fun draw(image: BufferedImage) = client.field_1755?.method_25394(class_332(image), mouseX, mouseY, 0f)

    private fun shot(file: Path) {
        val image = BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { color = Color(0x4A6A8A); fillRect(0, 0, 1280, 720) }
        draw(image)
        ImageIO.write(image, "png", file.toFile())
        print("[host] saved $file" + if (client.field_1755 == null) " (no screen open)" else "")
    }

    /**
     * The item registry answers air for an unknown id, so unknown ids and air itself are both
     * refused.
     */
    private fun item(id: String) = class_2960.method_12829(id)?.let { class_7923.field_41178[it] }
        ?.takeIf { it !== class_1802.field_8162 } ?: throw IllegalArgumentException("No item $id")

    /** Into the inventory, the rest dropped at the player's feet. */
    private fun give(stack: class_1799) {
        print("[host] gave $stack")
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false)
    }

    private fun inventory() {
        val inv = player.method_31548()
        for (i in 0 until inv.method_5439()) if (!inv.method_5438(i).method_7960()) print("[inv] $i: ${inv.method_5438(i)}")
        player.world.entities.filterIsInstance<class_1542>().forEach { print("[inv] on the ground: ${it.stack}") }
        print("[inv] CobbleDollars: ${player.cobbleDollars}")
    }

    /** One of each item from the inventory into a crafting grid; the first recipe that matches gives its result. */
    private fun craft(ids: List<String>) {
        require(ids.size in 1..9) { "A crafting grid holds 1 to 9 items" }
        val stacks = (0 until player.method_31548().method_5439()).map(player.method_31548()::method_5438)
        val grid = ArrayList<class_1799>()
        for (slot in ids) {
            val id = slot.substringBefore('*')
            // A slot written as oak_planks*4 takes 4 from one stack holding at least 4; after
            // crafting, 3 of them come back.
            val count = slot.substringAfter('*', "1").toInt()
            val item = item(id)
            val from = stacks.firstOrNull { !it.method_7960() && it.method_31574(item) && it.method_7947() >= count }
            if (from == null) { grid.forEach(::give); throw IllegalArgumentException("No $count $id left in the inventory") }
            grid += from.method_7972().also { it.method_7939(count) }
            from.method_7934(count)
        }
        val input = class_9694(grid)
        val recipe = recipes.firstOrNull { it.method_8113(3, 3) && it.method_8115(input, player.world) }
        if (recipe == null) {
            print("[host] no recipe matches; the items go back")
            grid.forEach(::give)
        } else {
            give(recipe.method_8116(input, object : class_7225.class_7874 {}))
            // Crafting takes one item from each slot; the rest of a slot goes back.
            grid.forEach { it.method_7934(1); if (!it.method_7960()) give(it) }
        }
    }

    /** A chest of a built-in loot table, rolled into the inventory. */
    private fun chest(table: String) {
        val loot = loot(table, LootTableSource.VANILLA)
        print("[host] chest ${class_2960.method_12829(table)} holds ${loot.size} stack(s)")
        loot.forEach(::give)
    }

    /** The loot table [table] from [source], built (MODIFY runs) and rolled once. */
    fun loot(table: String, source: LootTableSource): List<class_1799> {
        // A new builder rather than the table read from data, unlike Fabric API, so what is rolled
        // comes from the MODIFY listeners.
        val builder = class_52.class_53()
        val id = class_2960.method_12829(table) ?: throw IllegalArgumentException("Bad loot table id $table")
        LootTableEvents.MODIFY.invoker().modifyLootTable(class_5321(id("loot_table"), id), builder, source)
        return builder.build().generate()
    }

    /** The player wins a battle against a new RCT trainer of [type]. */
    private fun win(type: String) {
        require(type in TrainerType.ids()) { "No trainer type $type" }
        val mob = TrainerMob(player.world, "trainer_${++trainers}")
        player.world.entities += mob
        RCTMod.getInstance().trainerManager.trainers[mob.trainerId] = RCTMod.TrainerMobData(TrainerType.valueOf(type))
        val battle = PokemonBattle()
        BattleState.states += BattleState(battle, listOf(BattleState.Trainer(mob)))
        print("[host] $playerName beat a $type trainer")
        CobblemonEvents.BATTLE_VICTORY.emit(BattleVictoryEvent(battle, listOf(BattleActor(class_2561.method_43470(playerName), listOf(player.method_5667())))))
    }

    private fun go(dimension: String) {
        val world = class_2960.method_12829(dimension)?.let { server.method_3847(class_5321.method_29179(class_7924.field_41223, it)) }
            ?: throw IllegalArgumentException("No dimension $dimension")
        toSpawn(world)
        print("[host] $playerName went to ${world.method_27983().method_29177()}")
    }

    /** The player to the world's spawn, facing as before. */
    private fun toSpawn(world: class_3218) {
        val spawn = world.method_43126()
        // The exact centre of the spawn block; the game spreads joining players within a radius
        // around it.
        player.method_14251(world, spawn.method_10263() + 0.5, spawn.method_10264().toDouble(), spawn.method_10260() + 0.5, player.yaw, player.pitch)
    }

    private fun loadRecipes() {
        recipes = resources("data").mapNotNull { (path, file) ->
            val name = RECIPE.matchEntire(path) ?: return@mapNotNull null
            val json = GSON.fromJson(Files.readString(file), JsonObject::class.java)
            val serializer = class_2960.method_12829(json.get("type")?.asString ?: "")?.let { class_7923.field_41189[it] }
            if (serializer == null) print("[host] recipe ${name.groupValues[1]}:${name.groupValues[2]} has an unknown type")
            serializer?.read(json) as? class_1852
        }
    }

    companion object {
        private val GSON = Gson()
        /**
         * Only files directly under data/<namespace>/recipe/ match, such as
         * minecraft/recipe/stick.json; the game also reads recipes from subfolders.
         */
        private val RECIPE = Regex("([^/]+)/recipe/([^/]+)\\.json")
        private lateinit var content: JsonObject
        /** Everything printed, in order; the client's chat lines among them. */
        val output = ArrayList<String>()

        fun print(line: String) {
            output += line
            println(line)
        }

        private fun dimension(path: String) = class_5321.method_29179(class_7924.field_41223, id(path))
        private fun blocks(ids: String) = ids.split(' ').map { class_2680.of("minecraft:$it") }

        /** Every file under [dir] in each classpath root, with its path below [dir]. */
        fun resources(dir: String): List<Pair<String, Path>> = Thread.currentThread().contextClassLoader.getResources(dir).toList().flatMap { url ->
            val uri = url.toURI()
            // A jar's entries need its zip file system open before Path.of accepts the URI;
            // opening the same jar again throws, which runCatching ignores.
            if (url.protocol == "jar") runCatching { FileSystems.newFileSystem(uri, emptyMap<String, Any>()) }
            val root = Path.of(uri)
            Files.walk(root).use { files -> files.filter(Files::isRegularFile).map { root.relativize(it).toString().replace('\\', '/') to it }.toList() }
        }

        /** The game's content and the mods' entrypoints, once per process. */
        private fun boot(gameDir: Path) {
            if (::content.isInitialized) return
            val loader = Thread.currentThread().contextClassLoader
            content = GSON.fromJson(loader.getResource("host/content.json")!!.readText(), JsonObject::class.java)
            class_1802.field_8162
            for ((namespace, paths) in content.getAsJsonObject("items").entrySet()) for (path in paths.asString.split(' ')) {
                val id = class_2960.method_60655(namespace, path)
                if (class_7923.field_41178[id] === class_1802.field_8162) class_2378.method_10230(class_7923.field_41178, id, class_1792(class_1792.class_1793()))
            }
            val species = content.getAsJsonArray("species").map { it.asJsonObject }
            fun named(name: String) = PokemonSpecies.getByIdentifier(name.asIdentifierDefaultingNamespace())!!
            species.forEach { s -> PokemonSpecies.implemented += Species(s.get("name").asString, s.getAsJsonArray("labels")?.map { it.asString }?.toSet() ?: emptySet()) }
            // A second pass, so a pre-evolution can name a species listed after it.
            species.forEach { s -> s.get("pre")?.let { named(s.get("name").asString).preEvolution = PreEvolution(named(it.asString)) } }
            for ((bucket, names) in content.getAsJsonObject("spawns").entrySet()) for (name in names.asString.split(' ')) {
                CobblemonSpawnPools.WORLD_SPAWN_POOL.details += PokemonSpawnDetail(PokemonProperties().apply { this.species = name }, SpawnBucket(bucket))
            }

            val mods = loader.getResources("fabric.mod.json").toList().map { url -> url.openStream().reader().use { GSON.fromJson(it, JsonObject::class.java) } }
            FabricLoader.current = FabricLoader(gameDir.resolve("config"), mods.map { it.get("id").asString }.toSet() + content.getAsJsonArray("mods").map { it.asString })
            for (kind in listOf("main", "client")) for (mod in mods) for (entry in mod.getAsJsonObject("entrypoints")?.getAsJsonArray(kind) ?: JsonArray()) {
                val adapter = if (entry.isJsonObject) entry.asJsonObject.get("adapter")?.asString ?: "default" else "default"
                val type = Class.forName(if (entry.isJsonObject) entry.asJsonObject.get("value").asString else entry.asString, true, loader)
                // With the kotlin adapter only an object's INSTANCE field is taken;
                // fabric-language-kotlin also accepts classes, companion objects and functions.
                val instance = if (adapter == "kotlin") type.getField("INSTANCE").get(null) else type.getConstructor().newInstance()
                if (kind == "main") (instance as ModInitializer).onInitialize() else (instance as ClientModInitializer).onInitializeClient()
            }
            print("[host] loaded ${mods.joinToString { it.get("id").asString }}")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val host = ExampleHost(Path.of(args.getOrElse(1) { "run" }), args.getOrElse(0) { "Steve" })
            while (true) {
                // Ends on "stop" or end of input, without the shutdown events the game would fire.
                val line = readlnOrNull()?.takeIf { it.trim() != "stop" } ?: break
                print("> $line")
                host.line(line)
            }
            print("[host] server stopped")
        }
    }
}
