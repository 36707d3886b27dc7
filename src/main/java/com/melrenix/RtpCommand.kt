/*
 * Registers /rtp, which teleports a player to a random spot near the overworld spawn. The command
 * first checks the player's stored last-use time against the configured cooldown. It then tries up
 * to the configured number of random columns within the radius, accepting the first one inside the
 * world border whose surface is above the world bottom and whose ground block has no fluid and is
 * solid. Only a successful teleport records the new time and saves the player data.
 */
package com.melrenix

import com.mojang.brigadier.CommandDispatcher
import java.util.concurrent.ThreadLocalRandom
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2902

/** /rtp -- teleporta pra um ponto aleatório seguro ao redor do spawn do mundo, com cooldown. */
object RtpCommand {

    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("rtp")
                .executes { ctx ->
                    val player = ctx.source.method_9207()
                    val config = ServerUtils.config
                    val data = PlayerDataStore.get(player)
                    val now = System.currentTimeMillis()
                    val cooldownMs = config.rtpCooldownSeconds * 1000L
                    // Example: with a 60 s cooldown and a last use 50 s ago, remaining is 10000 ms
                    // and the message shows 10000 / 1000 + 1 = 11 seconds.
                    val remaining = (data.rtpLastUseMillis + cooldownMs) - now
                    if (remaining > 0) {
                        player.method_43496(
                            class_2561.method_43470("⏳ Aguarde ${Util.formatDuration(remaining / 1000 + 1)} para usar /rtp de novo.")
                                .method_27692(class_124.field_1061)
                        )
                        return@executes 0
                    }

                    val level = ctx.source.method_9211().method_30002()
                    val spawn = level.method_43126()
                    val radius = config.rtpRadiusBlocks
                    val rng = ThreadLocalRandom.current()

                    var spot: class_2338? = null
                    // If rtpMaxAttempts is below 1, the loop never runs, spot stays null and the
                    // player gets the failure message.
                    for (attempt in 1..config.rtpMaxAttempts) {
                        // nextInt excludes its upper bound, so a radius of 100 gives offsets from
                        // -100 to 100. It also rejects a bound that is not above the origin, so
                        // the radius must be zero or more.
                        val x = spawn.method_10263() + rng.nextInt(-radius, radius + 1)
                        val z = spawn.method_10260() + rng.nextInt(-radius, radius + 1)
                        // Só teleporta pra dentro da borda do mundo.
                        if (!level.method_8621().method_11952(class_2338(x, level.method_8615(), z))) continue
                        // An arithmetic shift turns block coordinates into chunk coordinates with
                        // flooring, so x = -17 gives chunk -2.
                        level.method_8497(x shr 4, z shr 4) // garante que o chunk está carregado pra ler a altura

                        // The player is placed at surfaceY, and the ground checked below is at
                        // surfaceY - 1.
                        val surfaceY = level.method_8624(class_2902.class_2903.field_13203, x, z)
                        // Descarta colunas cuja superfície está no fundo do mundo.
                        if (surfaceY <= level.method_31607() + 1) continue
                        // O chão precisa ser sólido e sem fluido.
                        val groundState = level.method_8320(class_2338(x, surfaceY - 1, z))
                        val groundIsSolid = groundState.method_26227().method_15769() && groundState.method_51366()
                        if (!groundIsSolid) continue

                        spot = class_2338(x, surfaceY, z)
                        break
                    }

                    val target = spot
                    if (target == null) {
                        player.method_43496(
                            class_2561.method_43470("Não encontrei um local seguro, tente de novo. (o cooldown não foi gasto)")
                                .method_27692(class_124.field_1061)
                        )
                        return@executes 0
                    }

                    // Adding 0.5 centres the player on the block, and the current yaw and pitch
                    // are kept.
                    player.method_14251(
                        level,
                        target.method_10263() + 0.5, target.method_10264().toDouble(), target.method_10260() + 0.5,
                        player.method_36454(), player.method_36455(),
                    )
                    // The timestamp is stored only at this point, so a cooldown hit or a failed
                    // search leaves the previous time in place. It is saved right away.
                    data.rtpLastUseMillis = now
                    PlayerDataStore.save(player)
                    player.method_43496(
                        class_2561.method_43470("🎲 Teleportado para ${target.method_10263()}, ${target.method_10264()}, ${target.method_10260()}!")
                            .method_27692(class_124.field_1060)
                    )
                    // The command returns 1 on success and 0 on both the cooldown branch and the
                    // failure branch.
                    1
                }
        )
    }
}
