/*
 * Creates and registers the mod's two items, the Poke Vial repair recipe serializer and a creative
 * item group, all under the mod's namespace. register() must run before ARCEUS_WISH, POKE_VIAL or
 * POKE_VIAL_REPAIR_SERIALIZER are read, because they are lateinit and reading them earlier throws.
 * Because of private set, only register() assigns them.
 */
package com.melrenix

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1814
import net.minecraft.class_1865
import net.minecraft.class_1866
import net.minecraft.class_2378
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9334

object ModItems {

    fun id(path: String): class_2960 = class_2960.method_60655(ServerUtils.MOD_ID, path)

    lateinit var ARCEUS_WISH: class_1792
        private set
    lateinit var POKE_VIAL: class_1792
        private set

    /** Serializador da receita de reparo do Poke Vial. */
    lateinit var POKE_VIAL_REPAIR_SERIALIZER: class_1865<PokeVialRepairRecipe>
        private set

    fun register() {
        ARCEUS_WISH = class_2378.method_10230(
            class_7923.field_41178, id("desejo_de_arceus"), class_1792(
                class_1792.class_1793()
                    .method_7889(64)
                    .method_7894(class_1814.field_8904)
                    .method_57349(class_9334.field_49641, true)
            )
        )

        val poke = id("poke_vial")
        // The vial stacks to 1 and takes its damage limit from config.pokeVialMaxCharge, so the
        // config must be loaded before register() runs.
        POKE_VIAL = class_2378.method_10230(
            class_7923.field_41178, poke, PokeVialItem(
                class_1792.class_1793()
                    .method_7889(1)
                    .method_7895(ServerUtils.config.pokeVialMaxCharge)
                    .method_7894(class_1814.field_8903)
            )
        )

        // The factory builds a PokeVialRepairRecipe from the crafting category alone, so the
        // recipe holds no other data.
        POKE_VIAL_REPAIR_SERIALIZER = class_2378.method_10230(
            class_7923.field_41189, id("poke_vial_repair"),
            class_1866 { category -> PokeVialRepairRecipe(category) }
        )

        // The icon and entries lambdas read ARCEUS_WISH and POKE_VIAL, so both must be assigned
        // above before this group is used.
        class_2378.method_10230(
            class_7923.field_44687,
            id("general"),
            FabricItemGroup.builder()
                .method_47320 { class_1799(ARCEUS_WISH) }
                .method_47321(class_2561.method_43471("itemGroup.melrenix.general"))
                .method_47317 { _, entries ->
                    entries.method_45421(ARCEUS_WISH)
                    entries.method_45421(POKE_VIAL)
                }
                .method_47324()
        )
    }
}
