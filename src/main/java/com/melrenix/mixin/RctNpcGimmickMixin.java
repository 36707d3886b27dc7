/*
 * Overrides the gimmick on each move the RCT battle AI picks for an NPC, using per-trainer species
 * lists read from config/roga_npc_gimmicks.json. After choose returns, the hook looks up the
 * trainer's name and the active species and picks a gimmick that the turn's moveset still allows.
 * It records that gimmick per battle, so each trainer and species pair is forced only once. When
 * nothing is forced, any gimmick the AI chose is cleared.
 */
package com.melrenix.mixin;

import com.gitlab.srcmc.rctapi.api.ai.RCTBattleAI;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RCTBattleAI.class)
public class RctNpcGimmickMixin {

    private static final Logger ROGA_LOG = LoggerFactory.getLogger("ROGA-Gimmick");
    /**
     * Keyed by trainer name, then by gimmick name (mega, terastal or max), then holds lowercase
     * Showdown species ids; stays null until the first lookup.
     */
    private static Map<String, Map<String, List<String>>> ROGA_MAP = null;
    /**
     * Keyed by the battle object with weak keys, so a battle's set of "trainer|species" keys can
     * be dropped once nothing else holds that battle.
     */
    private static final java.util.Map<Object, java.util.Set<String>> ROGA_DONE =
        java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private static java.util.Map<String, java.util.Map<String, java.util.List<String>>> roga$map() {
        // A missing file, unparsable JSON or a JSON null all leave the empty map, which is cached
        // too, so the file is not read again once the field is set.
        if (ROGA_MAP == null) {
            java.util.Map<String, java.util.Map<String, java.util.List<String>>> m = new java.util.HashMap<>();
            try {
                java.nio.file.Path p = java.nio.file.Paths.get("config", "roga_npc_gimmicks.json");
                if (java.nio.file.Files.exists(p)) {
                    String json = java.nio.file.Files.readString(p);
                    java.util.Map<String, java.util.Map<String, java.util.List<String>>> parsed = new com.google.gson.Gson().fromJson(json,
                        new com.google.gson.reflect.TypeToken<java.util.Map<String, java.util.Map<String, java.util.List<String>>>>() {}.getType());
                    if (parsed != null) m = parsed;
                }
            } catch (Exception e) {
                ROGA_LOG.warn("[ROGA] falha lendo config/roga_npc_gimmicks.json: {}", e.toString());
            }
            ROGA_MAP = m;
            ROGA_LOG.info("[ROGA] gimmicks de NPC (tera/dynamax) carregados p/ {} treinadores", ROGA_MAP.size());
        }
        return ROGA_MAP;
    }

    private static String roga$pick(java.util.Map<String, java.util.List<String>> entry, String species) {
        // The order sets priority: a species listed under both mega and max gets "mega".
        for (String g : new String[]{"mega", "terastal", "max"}) {
            java.util.List<String> list = entry.get(g);
            if (list != null && list.contains(species)) return g;
        }
        return null;
    }

    @Inject(method = "choose(Lcom/cobblemon/mod/common/battles/ActiveBattlePokemon;Lcom/cobblemon/mod/common/api/battles/model/PokemonBattle;Lcom/cobblemon/mod/common/battles/BattleSide;Lcom/cobblemon/mod/common/battles/ShowdownMoveset;Z)Lcom/cobblemon/mod/common/battles/ShowdownActionResponse;",
            at = @At("RETURN"))
    private void roga$forceNpcGimmick(com.cobblemon.mod.common.battles.ActiveBattlePokemon activePokemon,
                                      com.cobblemon.mod.common.api.battles.model.PokemonBattle battle,
                                      com.cobblemon.mod.common.battles.BattleSide side,
                                      com.cobblemon.mod.common.battles.ShowdownMoveset moveset,
                                      boolean forceSwitch,
                                      CallbackInfoReturnable<com.cobblemon.mod.common.battles.ShowdownActionResponse> cir) {
        // Any error is only logged, and choose still returns its response.
        try {
            com.cobblemon.mod.common.battles.ShowdownActionResponse resp = cir.getReturnValue();
            // Switches and other responses carry no gimmick and pass through unchanged.
            if (!(resp instanceof com.cobblemon.mod.common.battles.MoveActionResponse mar)) return;
            // Config keys must match the actor's displayed name exactly, and the lists must hold
            // the lowercase Showdown id, because contains compares exact strings.
            String nome = activePokemon.getActor().getName().getString();
            String species = activePokemon.getBattlePokemon().getEffectedPokemon()
                .getSpecies().showdownId().toLowerCase();

            java.util.Map<String, java.util.List<String>> entry = roga$map().get(nome);
            String g = null;
            if (entry != null) {
                // Cada treinador usa a gimmick de cada espécie só uma vez por batalha.
                java.util.Set<String> feitas = ROGA_DONE.computeIfAbsent(battle, k -> new java.util.HashSet<>());
                String chave = nome + "|" + species;
                // The key is added only after a gimmick is forced, so a species whose gimmick this
                // request withheld can still get it on a later turn.
                if (!feitas.contains(chave)) {
                    g = roga$pick(entry, species);
                    // A gimmick that this turn's request does not offer (e.g. already used in this battle) is not forced.
                    if (g != null && !(g.equals("mega") ? moveset.getCanMegaEvo() : g.equals("max") ? moveset.getCanDynamax() : moveset.getCanTerastallize() != null)) g = null;
                    if (g != null) {
                        feitas.add(chave);
                        ROGA_LOG.info("[ROGA] {} -> {} em {}", nome, g, species);
                    }
                }
            }
            // Nothing is forced for trainers absent from the config, for unlisted species or for
            // pairs already used, so in each of these cases a gimmick the AI chose is removed.
            String cur = mar.getGimmickID();
            if (g != null) {
                mar.setGimmickID(g);
            } else if (cur != null && !cur.isEmpty()) {
                // Sem gimmick configurada: remove a que a IA escolheu.
                mar.setGimmickID(null);
            }
        } catch (Throwable t) {
            ROGA_LOG.warn("[ROGA] erro ao aplicar gimmick de NPC: {}", t.toString());
        }
    }
}
