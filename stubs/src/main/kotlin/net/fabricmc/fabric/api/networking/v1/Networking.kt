// Stand-in for Fabric API's server networking: payload types per direction and the server's receivers.
package net.fabricmc.fabric.api.networking.v1

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** The payload types of one direction, with their codecs. */
class PayloadTypeRegistry private constructor() {
    val codecs = LinkedHashMap<class_2960, class_9139<in class_9129, out class_8710>>()

    fun <T : class_8710> register(id: class_8710.class_9154<T>, codec: class_9139<in class_9129, T>): class_8710.class_9154<T> {
        check(codecs.putIfAbsent(id.id, codec) == null) { "Payload type ${id.id} is already registered" }
        return id
    }

    /** What the other side reads: the payload encoded to bytes by its codec and decoded from them. */
    @Suppress("UNCHECKED_CAST")
    fun <T : class_8710> carry(payload: T): T {
        val id = payload.method_56479().id
        val codec = codecs[id] as? class_9139<class_9129, T> ?: throw IllegalArgumentException("Payload type $id is not registered in this direction")
        val buf = class_9129()
        codec.encode(buf, payload)
        return codec.decode(class_9129(buf.toByteArray()))
    }

    companion object {
        private val C2S = PayloadTypeRegistry()
        private val S2C = PayloadTypeRegistry()
        @JvmStatic fun playC2S() = C2S
        @JvmStatic fun playS2C() = S2C
    }
}

object ServerPlayNetworking {
    fun interface PlayPayloadHandler<T : class_8710> { fun receive(payload: T, context: Context) }
    class Context(private val player: class_3222) { fun player() = player }

    private val receivers = HashMap<class_2960, PlayPayloadHandler<*>>()

    @JvmStatic fun <T : class_8710> registerGlobalReceiver(type: class_8710.class_9154<T>, handler: PlayPayloadHandler<T>) =
        receivers.putIfAbsent(type.id, handler) == null

    /**
     * Fabric sends the payload over the player's connection, but here it goes straight to the
     * client's receivers within this call, after being encoded and decoded by the server-to-client
     * codec.
     */
    @JvmStatic fun send(player: class_3222, payload: class_8710) = ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().carry(payload))

    @Suppress("UNCHECKED_CAST")
    fun receive(player: class_3222, payload: class_8710) {
        (receivers[payload.method_56479().id] as PlayPayloadHandler<class_8710>?)?.receive(payload, Context(player))
    }
}
