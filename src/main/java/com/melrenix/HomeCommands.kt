/*
 * Registers two player commands that share per-player state through PlayerDataStore. sethome
 * records the player's dimension id, position and facing as the home and saves it to disk, and
 * home reads it back and moves the player there. The dimension is stored as a string and is looked
 * up among the server's worlds each time it is used. A home whose world cannot be found is
 * therefore reported, not used. Each command returns 1 on success and 0 when it refuses.
 */
package com.melrenix

import com.mojang.brigadier.CommandDispatcher
import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.class_7924

object HomeCommands {

    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("sethome").executes { ctx ->
                val player = ctx.source.method_9207()
                PlayerDataStore.get(player).home = HomePos(
                    dimension = player.method_51469().method_27983().method_29177().toString(),
                    x = player.method_23317(),
                    y = player.method_23318(),
                    z = player.method_23321(),
                    yaw = player.method_36454(),
                    pitch = player.method_36455()
                )
                // Writes the JSON file at once; otherwise the new home exists only in the cache
                // until this player is saved again.
                PlayerDataStore.save(player)
                player.method_43496(
                    class_2561.method_43470("✔ Casa definida em ${player.method_31477()}, ${player.method_31478()}, ${player.method_31479()}.")
                        .method_27692(class_124.field_1060)
                )
                1
            }
        )

        dispatcher.register(
            class_2170.method_9247("home").executes { ctx ->
                val player = ctx.source.method_9207()
                val home = PlayerDataStore.get(player).home
                if (home == null) {
                    player.method_43496(
                        class_2561.method_43470("Você ainda não definiu uma casa. Use /sethome primeiro.")
                            .method_27692(class_124.field_1061)
                    )
                    return@executes 0
                }
                // A malformed stored string parses to a null id, which falls through to the same
                // "no longer exists" message as an unknown dimension.
                val dimId = class_2960.method_12829(home.dimension)
                val world: class_3218? = dimId?.let {
                    ctx.source.method_9211().method_3847(class_5321.method_29179(class_7924.field_41223, it))
                }
                if (world == null) {
                    player.method_43496(
                        class_2561.method_43470("A dimensão da sua casa (${home.dimension}) não existe mais.")
                            .method_27692(class_124.field_1061)
                    )
                    return@executes 0
                }
                player.method_14251(world, home.x, home.y, home.z, home.yaw, home.pitch)
                player.method_43496(class_2561.method_43470("🏠 Bem-vindo de volta à sua casa!").method_27692(class_124.field_1060))
                1
            }
        )
    }
}
