// Stand-in for RCT's mod object and trainer manager: each trainer mob's data, with its type.
package com.gitlab.srcmc.rctmod.api

import com.gitlab.srcmc.rctmod.api.data.pack.TrainerType
import com.gitlab.srcmc.rctmod.world.entities.TrainerMob

class RCTMod private constructor() {
    val trainerManager = TrainerManager()

    class TrainerManager {
        val trainers = HashMap<String, TrainerMobData>()
        fun getData(mob: TrainerMob): TrainerMobData? = trainers[mob.trainerId]
    }

    class TrainerMobData(val type: TrainerType)

    companion object {
        private val INSTANCE = RCTMod()
        @JvmStatic fun getInstance() = INSTANCE
    }
}
