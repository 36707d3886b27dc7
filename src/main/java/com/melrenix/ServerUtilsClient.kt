package com.melrenix

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_304
import net.minecraft.class_310

/**
 * Cliente: registra a tecla "abrir Gacha" (padrão G) e o receptor das respostas do servidor.
 */
object ServerUtilsClient : ClientModInitializer {

    /**
     * This is set in onInitializeClient before the tick handler that reads it is registered.
     */
    private lateinit var openGachaKey: class_304

    override fun onInitializeClient() {
        openGachaKey = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.melrenix.open_gacha",
                // Tecla padrão: G (GLFW_KEY_G = 71).
                71,
                "key.categories.melrenix"
            )
        )

        // Ao pressionar a tecla (sem outra tela aberta), pede o snapshot de estado ao servidor.
        ClientTickEvents.END_CLIENT_TICK.register { mc ->
            while (openGachaKey.method_1436()) {
                // The request is skipped unless a player is in game and no screen is open.
                if (mc.field_1724 != null && mc.field_1755 == null) {
                    // This payload carries no data. The server answers with GachaStateS2C, which
                    // is passed to GachaScreen on the client thread.
                    ClientPlayNetworking.send(OpenGachaC2S())
                }
            }
        }

        // Repassa o snapshot de estado à tela do Gacha.
        ClientPlayNetworking.registerGlobalReceiver(GachaStateS2C.TYPE) { payload, ctx ->
            ctx.client().execute { GachaScreen.onState(payload) }
        }

        // Repassa o resultado de um puxar à tela do Gacha.
        ClientPlayNetworking.registerGlobalReceiver(PullResultS2C.TYPE) { payload, ctx ->
            ctx.client().execute { GachaScreen.onPullResult(payload) }
        }

        // Repassa o resultado do Daily Check à tela do Gacha.
        ClientPlayNetworking.registerGlobalReceiver(DailyResultS2C.TYPE) { payload, ctx ->
            ctx.client().execute { GachaScreen.onDailyResult(payload) }
        }
    }

    fun client(): class_310 = class_310.method_1551()
}
