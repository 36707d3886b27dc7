// Stand-in for Minecraft 1.21.1 (intermediary names): special crafting recipes, their serializers and the grid.
package net.minecraft

import com.google.gson.JsonObject

/** SpecialCraftingRecipe. */
abstract class class_1852(category: class_7710) {
    abstract fun method_8115(input: class_9694, level: class_1937): Boolean
    abstract fun method_8116(input: class_9694, registries: class_7225.class_7874): class_1799
    abstract fun method_8113(width: Int, height: Int): Boolean
    abstract fun method_8119(): class_1865<*>
}

/** RecipeSerializer: reads a recipe from its file under `data/<ns>/recipe`. */
interface class_1865<T> {
    fun read(json: JsonObject): T
}

/** SpecialRecipeSerializer: the recipe is its factory's, given the file's category. */
class class_1866<T : class_1852>(private val factory: class_7709<T>) : class_1865<T> {
    override fun read(json: JsonObject) = factory.create(class_7710(json.get("category")?.asString ?: "misc"))

    /** SpecialRecipeSerializer.Factory. */
    fun interface class_7709<T> {
        fun create(category: class_7710): T
    }
}

/** CraftingRecipeCategory. */
class class_7710(name: String)

/** CraftingRecipeInput: the grid's stacks. */
class class_9694(private val stacks: List<class_1799>) {
    fun method_59983() = stacks.size
    fun method_59984(slot: Int) = stacks[slot]
}

/** RegistryWrapper. */
interface class_7225 {
    /** RegistryWrapper.WrapperLookup. */
    interface class_7874
}
