// Stand-in for Fabric API's item group builder.
package net.fabricmc.fabric.api.itemgroup.v1

import net.minecraft.class_1761

object FabricItemGroup {
    @JvmStatic fun builder() = class_1761.class_7913()
}
