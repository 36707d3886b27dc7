/*
 * Calls the two mixin handler methods directly by reflection, since the host applies no mixins.
 * The gimmick test writes config/roga_npc_gimmicks.json in the working directory and builds a
 * battle Pokémon for a named trainer and species. It passes the AI's response to the handler in a
 * CallbackInfoReturnable and reads back what the handler leaves as the return value. The snack
 * test checks the replaced return value, then reads fabric.mod.json from the classpath to find the
 * mixin config and the classes it lists.
 */
package com.melrenix

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.battles.ShowdownActionResponse
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import com.melrenix.mixin.PokeSnackBlockEntityMixin
import com.melrenix.mixin.RctNpcGimmickMixin
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.class_2561
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable

/** The host applies no mixins: the handlers that do not use `this` are called as the injection would. */
class MixinTest {
    /**
     * Looked up by exact name and parameter types, so changing the handler's signature makes this
     * throw NoSuchMethodException when the test class is instantiated.
     */
    private val handler = RctNpcGimmickMixin::class.java.getDeclaredMethod("roga\$forceNpcGimmick",
        ActiveBattlePokemon::class.java, PokemonBattle::class.java, BattleSide::class.java, ShowdownMoveset::class.java,
        Boolean::class.javaPrimitiveType, CallbackInfoReturnable::class.java).apply { isAccessible = true }

    /** The AI chose [response] for [trainer]'s [species] in [battle], whose request offers [moveset]; what the mixin leaves of it. */
    private fun choose(trainer: String, species: String, battle: PokemonBattle, response: ShowdownActionResponse, moveset: ShowdownMoveset): ShowdownActionResponse {
        // The actor has only the trainer's name and no player UUIDs.
        val active = ActiveBattlePokemon(BattleActor(class_2561.method_43470(trainer), emptyList()), BattlePokemon(Pokemon(Species(species, emptySet()), 50, false)))
        // Not cancellable, with the AI's response preset as the return value, which the handler
        // may replace.
        val cir = CallbackInfoReturnable<ShowdownActionResponse>("choose", false, response)
        handler.invoke(RctNpcGimmickMixin(), active, battle, BattleSide(), moveset, false, cir)
        return cir.returnValue
    }
    /**
     * The default request offers each gimmick, with Rock as the tera type.
     */
    private fun gimmick(trainer: String, species: String, battle: PokemonBattle, aiChoice: String? = null, moveset: ShowdownMoveset = ShowdownMoveset(true, true, "Rock")) =
        (choose(trainer, species, battle, MoveActionResponse("tackle", aiChoice), moveset) as MoveActionResponse).gimmickID

    @Test
    fun `a configured NPC uses its gimmick once per battle, mega before terastal before max, and no other, and only one the request offers`() {
        Files.createDirectories(Path.of("config"))
        Files.writeString(Path.of("config/roga_npc_gimmicks.json"),
            """{"Brock": {"max": ["onix", "geodude"], "terastal": ["onix", "venusaur"], "mega": ["venusaur", "steelix"]}}""")
        val battle = PokemonBattle()
        // Brock's venusaur is listed for mega and terastal, and mega wins.
        assertEquals("mega", gimmick("Brock", "venusaur", battle))
        // In the same battle, venusaur gets nothing forced and the AI's own terastal is removed as
        // well.
        assertNull(gimmick("Brock", "venusaur", battle, aiChoice = "terastal"))
        // Onix is listed for max and terastal, and terastal comes first.
        assertEquals("terastal", gimmick("Brock", "onix", battle))
        assertEquals("max", gimmick("Brock", "geodude", battle))
        // An unlisted species loses the AI's max choice.
        assertNull(gimmick("Brock", "pikachu", battle, aiChoice = "max"))
        // A fresh battle starts the gimmick count again.
        assertEquals("mega", gimmick("Brock", "venusaur", PokemonBattle()))
        // An NPC with no config entry also loses the AI's choice.
        assertNull(gimmick("Misty", "starmie", battle, aiChoice = "terastal"))
        // A second mega species after the first: the request no longer offers mega, so none is forced.
        assertNull(gimmick("Brock", "steelix", battle, moveset = ShowdownMoveset(canDynamax = true, canTerastallize = "Steel")))

        val switch = object : ShowdownActionResponse() {}
        // A response that is not a move comes back as the very same object.
        assertSame(switch, choose("Brock", "venusaur", PokemonBattle(), switch, ShowdownMoveset()))
    }

    @Test
    fun `the poke snack melts near instantly, and both mixins are listed where fabric mod json says`() {
        val cir = CallbackInfoReturnable<Float>("getRandomTicksBetweenSpawns", true, 20f)
        PokeSnackBlockEntityMixin::class.java.getDeclaredMethod("roga\$fasterSnackConsumption", CallbackInfoReturnable::class.java)
            .apply { isAccessible = true }.invoke(PokeSnackBlockEntityMixin(), cir)
        // The preset 20 is replaced by 0.05.
        assertEquals(0.05f, cir.returnValue)

        fun json(name: String) = JsonParser.parseString(javaClass.classLoader.getResource(name)!!.readText()).asJsonObject
        // fabric.mod.json must name exactly one mixin config, which is then read.
        val config = json(json("fabric.mod.json").getAsJsonArray("mixins").single().asString)
        assertEquals("com.melrenix.mixin", config.get("package").asString)
        assertEquals(listOf("PokeSnackBlockEntityMixin", "RctNpcGimmickMixin"), config.getAsJsonArray("mixins").map { it.asString })
        assertTrue(config.get("compatibilityLevel").asString == "JAVA_21")
    }
}
