// Stand-in for Cobblemon's observable events: handlers subscribed, then called in order with each event.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority

class EventObservable<T> {
    private val handlers = ArrayList<(T) -> Unit>()

    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) { handlers += handler }
    fun emit(event: T) = handlers.forEach { it(event) }
}
