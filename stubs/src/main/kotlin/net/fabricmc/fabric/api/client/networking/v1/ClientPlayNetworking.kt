// Stand-in for Fabric API's client networking: the client's receivers; sending reaches the server of this process.
package net.fabricmc.fabric.api.client.networking.v1

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_8710

object ClientPlayNetworking {
    fun interface PlayPayloadHandler<T : class_8710> { fun receive(payload: T, context: Context) }
    /**
     * Only client() here; Fabric API's Context also gives the player and a response sender.
     */
    class Context(private val client: class_310) { fun client() = client }

    private val receivers = HashMap<class_2960, PlayPayloadHandler<*>>()

    @JvmStatic fun <T : class_8710> registerGlobalReceiver(type: class_8710.class_9154<T>, handler: PlayPayloadHandler<T>) =
        receivers.putIfAbsent(type.id, handler) == null

    @JvmStatic fun send(payload: class_8710) =
        ServerPlayNetworking.receive(class_310.method_1551().field_1724 as class_3222, PayloadTypeRegistry.playC2S().carry(payload))

    @Suppress("UNCHECKED_CAST")
    fun receive(payload: class_8710) {
        (receivers[payload.method_56479().id] as PlayPayloadHandler<class_8710>?)?.receive(payload, Context(class_310.method_1551()))
    }
}
