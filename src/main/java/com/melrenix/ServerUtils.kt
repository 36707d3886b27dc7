package com.melrenix

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object ServerUtils : ModInitializer {

    const val MOD_ID = "melrenix"
    val LOGGER: Logger = LoggerFactory.getLogger("Cobblemon Server Utils")

    /**
     * This is assigned only in onInitialize. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: UtilsConfig
        private set

    override fun onInitialize() {
        // Carrega a configuração.
        config = UtilsConfig.load()

        // Itens deste mod (Desejo de Arceus).
        ModItems.register()

        // Canal de rede da tela de Gacha (cliente <-> servidor).
        ServerNetworking.register()

        // Deixa o treinador do RCT dropar Desejos de Arceus ao ser derrotado.
        TrainerDropHandler.register()

        // Loot extra dos baús.
        ChestLoot.register()

        // Comandos /sethome, /home e /rtp.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            HomeCommands.register(dispatcher)
            RtpCommand.register(dispatcher)
        }

        // PlayerDataStore.init takes the server instance, so it has to wait for SERVER_STARTED
        // instead of running in onInitialize.
        ServerLifecycleEvents.SERVER_STARTED.register { server ->
            PlayerDataStore.init(server)  // dados dos jogadores (gacha/pity)
            // Pools are also rebuilt after each successful data pack reload. A failed reload keeps
            // the previous pools.
            GachaPools.rebuild()          // monta os pools do gacha
        }

        // Com o RCT presente, registra no log os tipos de treinador uma única vez, assim que estiverem disponíveis.
        if (FabricLoader.getInstance().isModLoaded("rctmod")) {
            // This flag lives in the tick closure. The bridge call is retried every tick until it
            // returns true, and is never called again after that.
            var loggedTypes = false
            ServerTickEvents.END_SERVER_TICK.register(ServerTickEvents.EndTick {
                if (!loggedTypes && RctBridge.logTrainerTypesIfReady()) loggedTypes = true
            })
        }

        // Após um /reload bem-sucedido, reconstrói os pools do gacha.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register { _, _, success ->
            if (success) GachaPools.rebuild()
        }

        LOGGER.info("Cobblemon Server Utils inicializado: /sethome, /home, /rtp + tela de Gacha e Desejo de Arceus")
    }
}
