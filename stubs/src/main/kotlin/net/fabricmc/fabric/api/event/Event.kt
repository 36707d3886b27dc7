// Stand-in for Fabric API's Event: listeners registered, then invoked in order through the invoker.
package net.fabricmc.fabric.api.event

class Event<T>(private val invokerOf: (List<T>) -> T) {
    private val listeners = ArrayList<T>()

    fun register(listener: T) { listeners += listener }
    fun invoker(): T = invokerOf(listeners)
}
