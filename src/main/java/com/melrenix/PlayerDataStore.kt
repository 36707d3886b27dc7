/*
 * Keeps each player's PlayerData in a UUID-keyed cache, loads it lazily from a JSON file under the
 * world's data folder, and writes it back only when save is called. init must run first to set the
 * folder. Before that, get returns fresh defaults and save does nothing. init also clears the
 * cache, so entries from an earlier server are dropped.
 */
package com.melrenix

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_3222
import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer

/** Persistência em JSON: `<mundo>/data/melrenix/<uuid>.json`. */
object PlayerDataStore {

    private val GSON: Gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

    private var dir: Path? = null
    private val cache = ConcurrentHashMap<UUID, PlayerData>()

    fun init(server: MinecraftServer) {
        val folder = server.method_27050(class_5218.field_24188)
            .resolve("data")
            .resolve("melrenix")
        dir = folder
        Files.createDirectories(folder)
        cache.clear()
    }

    /** Pega (ou carrega) os dados do jogador, com cache em memória. */
    fun get(player: class_3222): PlayerData =
        cache.computeIfAbsent(player.method_5667()) { load(it) }

    fun save(player: class_3222) {
        // Only cached players are written; a player never passed to get is skipped.
        val data = cache[player.method_5667()] ?: return
        val folder = dir ?: return
        try {
            val file = folder.resolve("${player.method_5667()}.json")
            Files.newBufferedWriter(file).use { GSON.toJson(data, it) }
        } catch (e: Exception) {
            ServerUtils.LOGGER.error("Falha ao salvar dados do jogador {}", player.method_7334().name, e)
        }
    }

    private fun load(uuid: UUID): PlayerData {
        val folder = dir ?: return PlayerData()
        val file = folder.resolve("$uuid.json")
        if (!Files.exists(file)) {
            return PlayerData()
        }
        // A null parse result, as for an empty file, and any read or parse error both yield
        // defaults; the bad file stays until the next save overwrites it.
        return try {
            Files.newBufferedReader(file).use { GSON.fromJson(it, PlayerData::class.java) ?: PlayerData() }
        } catch (e: Exception) {
            ServerUtils.LOGGER.error("Dados corrompidos de {}, começando do zero", uuid, e)
            PlayerData()
        }
    }
}
