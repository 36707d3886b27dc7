package com.melrenix.mixin;

import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Faz a deliciaflauta:
 * - derreter muito mais rápido,
 * - spawnar pokémon bem mais rápido,
 * - e dar espaço removendo wild comuns quando já há muitos por perto.
 */
@Mixin(PokeSnackBlockEntity.class)
public class PokeSnackBlockEntityMixin {

    // ~"instantâneo" (fração de tick por tick)
    private static final float NEAR_INSTANT_TICKS = 0.05F;

    // Só começa a remover pokémon selvagens se houver já muitos na área.
    private static final int MAX_NEARBY_WILD = 10;

    // Pokémon marcados como megaboss (NBT).
    private static final String MEGABOSS_TAG = "megabosses_boss";

    // Quantos spawns extras a deliciaflauta tenta por tick além do normal.
    private static final int EXTRA_SPAWNS_PER_TICK = 20;

    // Raio para encontrar jogadores próximos.
    private static final double PLAYER_RANGE = 128.0;

    // 1) Faz a flauta consumir MUITO mais rápido (o "derreter").
    @Inject(method = "getRandomTicksBetweenSpawns()F", at = @At("RETURN"), cancellable = true)
    private void roga$fasterSnackConsumption(CallbackInfoReturnable<Float> cir) {
        // This replaces whatever value the target computed, so every snack block uses 0.05
        // regardless of its own settings.
        cir.setReturnValue(NEAR_INSTANT_TICKS);
    }

    // 2) Aumenta drasticamente a taxa de spawn: tenta vários spawns extras por tick.
    @Inject(method = "randomTick()V", at = @At("HEAD"))
    private void roga$boostSnackRate(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a subtype of the target
        // at compile time.
        PokeSnackBlockEntity self = (PokeSnackBlockEntity) (Object) this;
        class_1937 level = self.method_10997();
        if (level == null) {
            return;
        }

        class_2338 pos = self.method_11016();
        // attemptSpawn recebe um jogador: aqui achamos o jogador mais próximo e disparamos vários.
        var player = level.method_18459(pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D, PLAYER_RANGE, false);
        // With no player within 128 blocks, no extra attempts are made. The original randomTick
        // still runs, since this hook does not cancel.
        if (player == null) {
            return;
        }

        // Each attemptSpawn call also runs makeRoomForSnack below, so one tick can remove up to 20
        // Pokémon.
        for (int i = 0; i < EXTRA_SPAWNS_PER_TICK; i++) {
            self.attemptSpawn(player);
        }
    }

    // 3) Antes de tentar nascer, libera espaço se já houver muitos pokémon selvagens por perto.
    @Inject(method = "attemptSpawn(Lnet/minecraft/class_1657;)V", at = @At("HEAD"))
    private void roga$makeRoomForSnack(class_1657 player, CallbackInfo ci) {
        PokeSnackBlockEntity self = (PokeSnackBlockEntity) (Object) this;
        class_1937 level = self.method_10997();
        if (!(level instanceof class_3218 server)) {
            return;
        }

        class_2338 pos = self.method_11016();
        class_238 area = new class_238(pos).method_1014(8.0D);

        // Tethered, busy, battling or megaboss-tagged Pokémon are never removal candidates.
        List<PokemonEntity> wild = server.method_8390(
                PokemonEntity.class,
                area,
                entity -> {
                    Pokemon p = entity.getPokemon();
                    return p.isWild()
                            && entity.getTethering() == null
                            && !entity.isBusy()
                            && entity.getBattle() == null
                            && !p.getPersistentData().method_10577(MEGABOSS_TAG);
                }
        );

        // At 10 or more candidates, only one is removed per attempt: the oldest one, by age.
        if (wild.size() >= MAX_NEARBY_WILD) {
            wild.stream()
                    .max(Comparator.comparingInt(e -> e.field_6012))
                    .ifPresent(class_1297::method_31472);
        }
    }
}
