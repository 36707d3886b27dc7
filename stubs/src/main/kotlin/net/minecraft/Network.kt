// Stand-in for Minecraft 1.21.1 (intermediary names): payloads, their codecs and the byte buffer they are written to.
package net.minecraft

/** CustomPayload. */
interface class_8710 {
    fun method_56479(): class_9154<out class_8710>

    /** CustomPayload.Id. */
    class class_9154<T : class_8710>(val id: class_2960)
}

/** PacketCodec. */
interface class_9139<B, V> {
    fun decode(buf: B): V
    fun encode(buf: B, value: V)

    companion object {
        @JvmStatic fun <B, V> method_56437(encoder: (B, V) -> Unit, decoder: (B) -> V): class_9139<B, V> = object : class_9139<B, V> {
            override fun decode(buf: B) = decoder(buf)
            override fun encode(buf: B, value: V) = encoder(buf, value)
        }

        @JvmStatic fun <B, V> method_56438(encoder: (V, B) -> Unit, decoder: (B) -> V): class_9139<B, V> =
            method_56437({ buf, value -> encoder(value, buf) }, decoder)
    }
}

/** RegistryByteBuf: VarInts, VarInt-prefixed UTF-8 strings, booleans, big-endian longs and doubles. */
class class_9129(private var data: ByteArray = ByteArray(0)) {
    private var size = data.size
    private var pos = 0

    fun toByteArray(): ByteArray = data.copyOf(size)

    private fun put(b: Int) {
        if (size == data.size) data = data.copyOf(maxOf(16, size * 2))
        data[size++] = b.toByte()
    }

    private fun get(): Int {
        if (pos >= size) throw IndexOutOfBoundsException("Read past the end of the buffer ($size bytes)")
        return data[pos++].toInt() and 0xFF
    }

    fun method_10804(value: Int) = apply {
        var v = value
        while (v and 0x7F.inv() != 0) { put((v and 0x7F) or 0x80); v = v ushr 7 }
        put(v)
    }

    fun method_10816(): Int {
        var result = 0
        for (shift in 0 until 35 step 7) {
            val b = get()
            result = result or ((b and 0x7F) shl shift)
            if (b and 0x80 == 0) return result
        }
        throw IllegalStateException("VarInt too big")
    }

    /**
     * Writes strings of any length, where the game's writeString and readString reject strings
     * over 32767 characters.
     */
    fun method_10814(value: String) = apply {
        val bytes = value.toByteArray(Charsets.UTF_8)
        method_10804(bytes.size)
        bytes.forEach { put(it.toInt()) }
    }

    fun method_19772(): String {
        val n = method_10816()
        if (n < 0 || pos + n > size) throw IndexOutOfBoundsException("String of $n bytes past the end of the buffer")
        return String(data, pos, n, Charsets.UTF_8).also { pos += n }
    }

    fun method_52964(value: Boolean) = apply { put(if (value) 1 else 0) }
    fun readBoolean() = get() != 0
    fun method_52974(value: Long) = apply { for (i in 7 downTo 0) put((value ushr (8 * i)).toInt()) }
    fun readLong(): Long = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or get().toLong() }
    fun method_52940(value: Double) = method_52974(value.toRawBits())
    fun readDouble() = Double.fromBits(readLong())
}
