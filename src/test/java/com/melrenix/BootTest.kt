/*
 * Checks what the mod sets up when the example host loads it: the three commands, the
 * client-to-server and server-to-client payload ids, the two items, the creative tab, the repair
 * recipe serializer and the config file's version. The config tests write melrenix.json by hand
 * and reload it with UtilsConfig.load. A file of another version, or text that is not JSON, is
 * copied to a .bak sibling and replaced by defaults. A file of the current version keeps its
 * values and gains the keys it lacks.
 */
package com.melrenix

import com.google.gson.JsonParser
import java.nio.file.Files
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BootTest {
    private val game = Game
    /**
     * The config the mod writes under the host's temp folder; the tests overwrite it and then read
     * it back as raw JSON.
     */
    private val file = game.dir.resolve("config/melrenix.json")

    private fun id(path: String) = class_2960.method_60655("melrenix", path)
    /**
     * Reads configVersion from the file on disk rather than from the loaded object, so it shows
     * what load wrote back.
     */
    private fun fileVersion() = JsonParser.parseString(Files.readString(file)).asJsonObject.get("configVersion").asInt

    @Test
    fun `the mod loads from fabric mod json with its commands, payloads, registrations and config`() {
        assertEquals(setOf("sethome", "home", "rtp"), game.host.dispatcher.literals.keys)
        // Compared as lists, so the order in which the payload types are registered matters as
        // well as their ids.
        assertEquals(listOf("open_gacha", "pull", "claim_daily").map(::id), PayloadTypeRegistry.playC2S().codecs.keys.toList())
        assertEquals(listOf("gacha_state", "pull_result", "daily_result").map(::id), PayloadTypeRegistry.playS2C().codecs.keys.toList())
        // === requires the registry to return the very ModItems instances.
        assertTrue(class_7923.field_41178.method_10223(id("desejo_de_arceus")) === ModItems.ARCEUS_WISH)
        assertTrue(class_7923.field_41178.method_10223(id("poke_vial")) === ModItems.POKE_VIAL)
        assertNotNull(class_7923.field_44687[id("general")])
        assertTrue(class_7923.field_41189[id("poke_vial_repair")] === ModItems.POKE_VIAL_REPAIR_SERIALIZER)
        // 4 is the version the mod writes; the two config tests below depend on it.
        assertEquals(4, fileVersion())
        assertTrue(game.play("/sethome").any { it.startsWith("[chat] ✔ Casa definida") })
    }

    @Test
    fun `a config of another version is backed up and replaced by defaults`() {
        Files.writeString(file, """{"configVersion": 3, "rtpRadiusBlocks": 5}""")
        val config = UtilsConfig.load()
        assertEquals(10_000, config.rtpRadiusBlocks)
        assertEquals(4, fileVersion())
        // Version 3 gives the backup name melrenix.json.v3.bak, which holds the old text
        // unchanged.
        assertTrue(Files.readString(file.resolveSibling("melrenix.json.v3.bak")).contains("\"rtpRadiusBlocks\": 5"))

        // Unparseable text has no readable version, so its backup is named with vunknown and keeps
        // the exact bytes.
        Files.writeString(file, "{ not json")
        assertEquals(4, UtilsConfig.load().configVersion)
        assertEquals("{ not json", Files.readString(file.resolveSibling("melrenix.json.vunknown.bak")))
    }

    @Test
    fun `a config of the current version keeps its values and gains the missing keys`() {
        Files.writeString(file, """{"configVersion": 4, "rtpRadiusBlocks": 5}""")
        assertEquals(5, UtilsConfig.load().rtpRadiusBlocks)
        val written = JsonParser.parseString(Files.readString(file)).asJsonObject
        assertEquals(5, written.get("rtpRadiusBlocks").asInt)
        assertTrue(written.has("multiPullCount"))
        // A current-version file is rewritten in place and no backup is made.
        assertFalse(Files.exists(file.resolveSibling("melrenix.json.v4.bak")))
    }
}
