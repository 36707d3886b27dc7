// Stand-in for RCT's trainer mob.
package com.gitlab.srcmc.rctmod.world.entities

import net.minecraft.class_1297
import net.minecraft.class_1937

class TrainerMob(world: class_1937, val trainerId: String) : class_1297(world)
