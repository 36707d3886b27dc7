// Stand-in for Fabric API's key binding registration.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    val bindings = ArrayList<class_304>()

    @JvmStatic fun registerKeyBinding(binding: class_304) = binding.also { bindings += it }
}
