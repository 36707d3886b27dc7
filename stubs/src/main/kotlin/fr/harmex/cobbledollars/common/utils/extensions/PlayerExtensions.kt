// Stand-in for CobbleDollars' player extensions: a balance per player.
package fr.harmex.cobbledollars.common.utils.extensions

import java.math.BigInteger
import java.util.UUID
import net.minecraft.class_1657

/**
 * Balances live only in this map, unlike CobbleDollars, which saves them with the player.
 */
private val balances = HashMap<UUID, BigInteger>()

var class_1657.cobbleDollars: BigInteger
    get() = balances[method_5667()] ?: BigInteger.ZERO
    set(value) { balances[method_5667()] = value }

@JvmName("cobbleDollarsOf")
fun class_1657.getCobbleDollars(): BigInteger = cobbleDollars
