// Stand-in for Cobblemon's store manager: one party per player.
package com.cobblemon.mod.common.api.storage

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import java.util.UUID
import net.minecraft.class_3222

class PokemonStoreManager {
    private val parties = HashMap<UUID, PlayerPartyStore>()

    fun getParty(player: class_3222) = parties.getOrPut(player.method_5667()) { PlayerPartyStore() }
}
