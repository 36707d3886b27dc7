// Stand-in for RCT's trainer types, known once the host has loaded them.
package com.gitlab.srcmc.rctmod.api.data.pack

class TrainerType private constructor(private val id: String) {
    fun id() = id

    companion object {
        private val TYPES = LinkedHashMap<String, TrainerType>()
        @JvmStatic fun ids(): Set<String> = TYPES.keys
        fun valueOf(id: String) = TYPES.getOrPut(id) { TrainerType(id) }
    }
}
