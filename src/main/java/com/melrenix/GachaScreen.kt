/*
 * A client screen that shows the gacha machine from the last GachaStateS2C received and animates
 * each pull. The companion's onState either opens the screen or swaps in new state, while
 * onPullResult and onDailyResult route replies to an open GachaScreen. A spin click moves phase
 * from IDLE to SHAKING and sends PullC2S. A successful reply waits in pendingResult until advance,
 * run at the start of every render, sees SHAKE_MIN_MS elapsed and steps through FLASH to REVEAL. A
 * left click ends REVEAL. Cooldown and daily timers count down locally from stateAt, the time the
 * current state arrived.
 */
package com.melrenix

import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1109
import net.minecraft.class_124
import net.minecraft.class_156
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_437
import net.minecraft.class_6880
import net.minecraft.class_7833

/** Paleta de cores da tela do gacha. */
private const val COL_GOLD      = 0xFFFFC93C.toInt()
/**
 * COL_RED is used only for the thin strip along the top edge of the panel in drawPanel.
 */
private const val COL_RED       = 0xFFE23B44.toInt()
/**
 * The two panel colors are the top and bottom ends of the panel background gradient.
 */
private const val COL_PANEL_TOP = 0xFF313747.toInt()
private const val COL_PANEL_BOT = 0xFF1B1F2B.toInt()

/**
 * Tela da maquina de gacha: abas Maquina/Info/Historico, animacao de giro (tremor, flash) e revelacao
 * do premio (card unico ou lista do multi-pull).
 */
class GachaScreen(state: GachaStateS2C) : class_437(class_2561.method_43471("gui.melrenix.gacha.title")) {

    // === Estado de rede =======================================================

    var state: GachaStateS2C = state
        set(value) {
            field = value
            // Stamping the arrival time on every replacement lets liveGachaCd and liveDailyMs
            // subtract only the time passed since this snapshot; without it the countdowns would
            // run from an older state.
            stateAt = class_156.method_658()
        }
    // Set at construction because the initial value of state does not go through the setter, so
    // the first snapshot also gets dated here.
    private var stateAt = class_156.method_658()

    // === Fases da animacao ====================================================

    private enum class Phase { IDLE, SHAKING, FLASH, REVEAL }
    // Phase moves IDLE to SHAKING in startSpin, SHAKING to FLASH to REVEAL in advance, and REVEAL
    // to IDLE on a click; a failed pull returns SHAKING straight to IDLE.
    private var phase = Phase.IDLE
    // The tab is independent of phase: advance runs on every frame whatever tab is shown, so
    // switching tabs mid-spin does not pause the animation.
    private var tab = Tab.MACHINE
    private enum class Tab { MACHINE, INFO, HISTORY }

    private var shakeStart = 0L
    private var flashStart = 0L
    private var revealStart = 0L
    // Holds a successful result that arrived before the shake was long enough; startSpin clears it
    // and advance consumes it when the reveal begins.
    private var pendingResult: PullResultS2C? = null

    // Highest tier among the revealed results; it picks the aura and ray color, the reveal sound,
    // the light inside the ball and the prize card colors.
    private var revealTier = GachaTier.COMUM
    private var revealDesc = ""
    // Pairs of (tier, description) from the last result; one entry is shown as a card and more as
    // the two-column list.
    private var revealResults: List<Pair<GachaTier, String>> = emptyList()
    // Changed only by the x1/xN buttons and read only through mult(), which scales both the
    // displayed cost and the count sent with the pull.
    private var multiMode = false

    private var message: class_2561? = null
    // Absolute deadline in the same clock as now(); advance clears message once the time passes
    // it.
    private var messageUntil = 0L

    override fun method_25421(): Boolean = false
    override fun method_57734(delta: Float) {}

    // === Layout (painel fixo centralizado) =====================================

    private fun pl() = (field_22789 - PANEL_W) / 2
    // The panel's top-left corner; every Rect is computed from pl() and pt() on each call, so hit
    // boxes and drawing follow a resize together.
    private fun pt() = (field_22790 - PANEL_H) / 2

    private data class Rect(val x: Int, val y: Int, val w: Int, val h: Int) {
        /**
         * Bounds are inclusive on both sides, so Rect(10, 10, 50, 16) still accepts mx = 60 and my
         * = 26.
         */
        fun has(mx: Double, my: Double) = mx >= x && mx <= x + w && my >= y && my <= y + h
    }
    // Tabs are 72 wide on a 76 pitch, leaving 4-pixel gaps; tab 2 starts at pl()+166 and ends at
    // pl()+238.
    private fun rTab(i: Int) = Rect(pl() + 14 + i * 76, pt() + 8, 72, 20)

    // Botoes x1/xN ancorados no centro horizontal da capsula.
    private fun rMx1() = Rect(capsuleX() - 52, pt() + 150, 50, 16)
    // With capsuleX() at pl()+170, x1 spans pl()+118 to 168 and xN pl()+172 to 222, a 4-pixel gap
    // centered under the capsule.
    private fun rMx10() = Rect(capsuleX() + 2, pt() + 150, 50, 16)
    // 60 + 220 + 60 = 340, so the wish button is centered in the panel width.
    private fun rSpinWish() = Rect(pl() + 60, pt() + 172, 220, 28)
    // 24 + 292 + 24 = 340, so the daily row is also centered.
    private fun rDaily() = Rect(pl() + 24, pt() + 208, 292, 24)

    // 170 is half of PANEL_W, so text centered on capsuleX is centered on the panel.
    private fun capsuleX() = pl() + 170
    private fun capsuleY() = pt() + 92

    // === Timers ao vivo: descontam o tempo passado desde o ultimo estado recebido ===

    private fun now() = class_156.method_658()
    // Example: a 5000 ms cooldown received 1200 ms ago gives 3800; once it expires the value stays
    // at 0 instead of going negative.
    private fun liveGachaCd() = (state.gachaCooldownMs - (now() - stateAt)).coerceAtLeast(0)
    private fun liveDailyMs() = (state.dailyTimerMs - (now() - stateAt)).coerceAtLeast(0)
    // In multi mode the count is at least 2 even if the server sends 0 or 1, so xN never turns
    // into a single pull.
    private fun mult() = if (multiMode) state.multiPullCount.coerceAtLeast(2) else 1

    private fun canSpinMoney() = phase == Phase.IDLE && liveGachaCd() <= 0 && moneyEnough()
    // Example: costWishes 10 with a multi count of 10 needs 100 wishes. The same check gates the
    // click and the button's enabled look.
    private fun canSpinWish() = phase == Phase.IDLE && liveGachaCd() <= 0 && state.wishes >= state.costWishes * mult()

    private fun moneyEnough(): Boolean = try {
        BigInteger(state.money) >= BigInteger.valueOf(state.costMoney) * BigInteger.valueOf(mult().toLong())
    } catch (e: Throwable) {
        false
    }

    // === Entrada (so o botao esquerdo) =========================================

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only the left button (0) is handled; every other button falls through to the superclass
        // call at the end.
        if (button == 0) {
            // During REVEAL a left click anywhere only dismisses the prize and is consumed, so the
            // same click cannot also hit a tab or button.
            if (phase == Phase.REVEAL) {
                phase = Phase.IDLE
                return true
            }
            // Tabs respond in every phase except REVEAL, including SHAKING and FLASH.
            for (i in Tab.entries.indices) {
                if (rTab(i).has(mouseX, mouseY)) {
                    tab = Tab.entries[i]
                    click(); return true
                }
            }
            // Machine controls respond only while IDLE, so a second pull cannot be sent while one
            // is under way.
            if (tab == Tab.MACHINE && phase == Phase.IDLE) {
                // Switching modes only flips multiMode; cost labels and the pull count are
                // recomputed from mult() every time they are used.
                if (rMx1().has(mouseX, mouseY)) { multiMode = false; click(); return true }
                if (rMx10().has(mouseX, mouseY)) { multiMode = true; click(); return true }
                // canSpinWish is checked again here, not only used to dim the button, so a click
                // during cooldown or with too few wishes does nothing.
                if (rSpinWish().has(mouseX, mouseY) && canSpinWish()) { startSpin(PaymentType.WISH); return true }
                // dailyReady comes from the last server state and is not changed locally, so the
                // claim button stays active until a new state arrives.
                if (rDaily().has(mouseX, mouseY) && state.dailyReady) {
                    ClientPlayNetworking.send(ClaimDailyC2S())
                    click(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun startSpin(payment: PaymentType) {
        phase = Phase.SHAKING
        shakeStart = now()
        // Clearing pendingResult drops any stale result, so only the reply to this request can end
        // the shake.
        pendingResult = null
        message = null
        playUi(class_3417.field_15015, 1.2f)
        // The phase is set before sending, so the shake starts at once; the reply is handled by
        // handlePull whenever it arrives.
        ClientPlayNetworking.send(PullC2S(payment, mult()))
    }

    // === Timeline ==============================================================

    private fun handlePull(payload: PullResultS2C) {
        // A success only stores the payload; advance starts the reveal once SHAKE_MIN_MS has
        // passed, so a fast reply still gets the full shake.
        if (payload.success) {
            pendingResult = payload
        } else {
            // A mensagem vem da traducao do cliente; failureKey desconhecido cai em "spinning".
            phase = Phase.IDLE
            showMessage(class_2561.method_43471(
                when (payload.failureKey) {
                    "no_money" -> "gui.melrenix.gacha.no_money"
                    "no_wish" -> "gui.melrenix.gacha.no_wish"
                    else -> "gui.melrenix.gacha.spinning"
                },
            ))
            playUi(class_3417.field_15008, 1.0f)
        }
    }

    private fun handleDaily(payload: DailyResultS2C) {
        if (payload.success) {
            // rewardText is passed as an argument to the translated message, so the client
            // language decides the wording around it.
            showMessage(class_2561.method_43469("gui.melrenix.gacha.daily_got", payload.rewardText))
            playUi(class_3417.field_14709, 1.4f)
            // A milestone adds a second sound on top of the normal claim sound.
            if (payload.milestone) playUi(class_3417.field_15195, 1.0f)
        } else {
            // A refused claim shows the locally counted time left, which formatMs rounds up to
            // whole seconds.
            showMessage(class_2561.method_43469("gui.melrenix.gacha.daily_timer", formatMs(liveDailyMs())))
        }
    }

    private fun showMessage(c: class_2561) {
        message = c
        // Each message lasts 4000 ms from when it is shown; a newer one replaces the text and
        // restarts the countdown.
        messageUntil = now() + 4000
    }

    private fun advance() {
        // One timestamp per pass keeps every check in this call consistent.
        val t = now()
        if (phase == Phase.SHAKING) {
            val r = pendingResult
            // Both conditions must hold: a result must be stored and the shake must have run
            // SHAKE_MIN_MS. A reply at 300 ms waits until 1000 ms; a reply at 1500 ms reveals on
            // the next frame.
            if (r != null && t - shakeStart >= SHAKE_MIN_MS) {
                // Tier ordinals become GachaTier values here, so the rest of the screen works only
                // with tiers.
                revealResults = r.results.map { GachaTier.byOrdinal(it.first) to it.second }
                // Among tied ordinals the first result wins; an empty result list falls back to
                // COMUM with an empty description.
                val top = revealResults.maxByOrNull { it.first.ordinal }
                revealTier = top?.first ?: GachaTier.COMUM
                // O card do single mostra a descricao do primeiro resultado
                revealDesc = revealResults.firstOrNull()?.second ?: ""
                pendingResult = null
                phase = Phase.FLASH
                // flashStart gets this frame's time, so the FLASH check below, in the same call,
                // waits a full FLASH_MS.
                flashStart = t
                playRevealSound(revealTier)
            }
        }
        // This is not an else branch, so a phase that has just become FLASH is checked in the same
        // pass; REVEAL begins FLASH_MS (320 ms) after the flash starts.
        if (phase == Phase.FLASH && t - flashStart >= FLASH_MS) {
            phase = Phase.REVEAL
            revealStart = t
        }
        // Expired messages are removed here in the render loop, not by a separate timer.
        if (message != null && t > messageUntil) message = null
    }

    // === Render ================================================================

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Advancing first makes this frame draw the phase the current time calls for.
        advance()

        // Cortina escura sobre o mundo
        graphics.method_25296(0, 0, field_22789, field_22790, 0xC0060810.toInt(), 0xDE060810.toInt())

        drawPanel(graphics)

        for (i in Tab.entries.indices) {
            val r = rTab(i)
            val active = tab.ordinal == i
            drawButtonBox(graphics, r, active, r.has(mouseX.toDouble(), mouseY.toDouble()), enabled = true)
            // The keys follow Tab.entries order; a new tab needs a key here and a branch in the
            // when below.
            val key = listOf("tab_machine", "tab_info", "tab_history")[i]
            graphics.method_27534(
                field_22793,
                class_2561.method_43471("gui.melrenix.gacha.$key"),
                r.x + r.w / 2, r.y + 6, if (active) COL_GOLD else 0xFFB8C0D0.toInt(),
            )
        }

        // Saldo de wishes em dourado; escondido durante o flash e a revelacao
        if (phase != Phase.REVEAL && phase != Phase.FLASH) {
            val wishesLine = class_2561.method_43470("✦ ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43469("gui.melrenix.gacha.wishes", state.wishes.toString()).method_27692(class_124.field_1065))
            graphics.method_27534(field_22793, wishesLine, capsuleX(), pt() + 40, COL_GOLD)
        }

        when (tab) {
            Tab.MACHINE -> renderMachine(graphics, mouseX, mouseY)
            Tab.INFO -> renderInfo(graphics)
            Tab.HISTORY -> renderHistory(graphics)
        }

        // The box is the text width plus 8 pixels per side, centered on the panel and placed just
        // above its bottom edge.
        message?.let { m ->
            val my = pt() + PANEL_H - 6
            val w = field_22793.method_27525(m) + 16
            graphics.method_25294(pl() + (PANEL_W - w) / 2, my - 14, pl() + (PANEL_W + w) / 2, my, 0xCC101018.toInt())
            graphics.method_27534(field_22793, m, pl() + PANEL_W / 2, my - 12, 0xFFFFFFFF.toInt())
        }

        super.method_25394(graphics, mouseX, mouseY, delta)
    }

    private fun renderMachine(g: class_332, mouseX: Int, mouseY: Int) {
        val cx = capsuleX()
        val cy = capsuleY()
        val t = now()

        // --- Camada 1: aura atras da capsula ---------------------------------
        when (phase) {
            // Masking COL_GOLD with 0xFFFFFF drops its alpha byte, because softGlow sets its own
            // alpha through withAlpha.
            Phase.IDLE -> softGlow(g, cx, cy, 48, COL_GOLD and 0xFFFFFF, 0.10f)
            Phase.SHAKING -> {
                // p rises from 0 to 1 over SHAKE_MIN_MS and then stays at 1; at 500 ms the aura
                // radius is 60 and its strength 0.25.
                val p = ((t - shakeStart).toFloat() / SHAKE_MIN_MS).coerceIn(0f, 1f)
                softGlow(g, cx, cy, (48 + 24 * p).toInt(), COL_GOLD and 0xFFFFFF, 0.10f + 0.30f * p)
                chargeSparkles(g, cx, cy, t, p)
            }
            Phase.FLASH, Phase.REVEAL -> {
                val accent = revealTier.rgb
                // The rays turn by seconds elapsed since the flash began, so they keep rotating
                // through REVEAL.
                drawRays(g, cx, cy, accent, (t - flashStart) / 1000f)
                softGlow(g, cx, cy, 74, accent, 0.40f)
            }
        }

        // --- Camada 2: estado animado da pokebola -----------------------------
        var dx = 0f
        var rot = 0f
        var sx = 1f
        var sy = 1f
        // open is how many pixels each half moves from the center; only REVEAL sets it above 0.
        var open = 0
        when (phase) {
            Phase.IDLE -> {
                // Idle bob: one sine with a period of about 3.9 s (2π·620 ms) drives a small
                // sideways drift and an opposite squash and stretch.
                val b = sin(t / 620.0).toFloat()
                dx = b * 1.2f
                sy = 1f + b * 0.02f
                sx = 1f - b * 0.02f
            }
            Phase.SHAKING -> {
                val e = t - shakeStart
                val p = (e.toFloat() / SHAKE_MIN_MS).coerceIn(0f, 1f)
                // The sine divisor drops from 42 to 18 ms as p grows, so the wobble speeds up
                // while its sideways reach grows from 2 to 9 px and its tilt from 4 to 13 degrees.
                val freq = 42.0 - 24.0 * p
                dx = sin(e / freq).toFloat() * (2f + 7f * p)
                rot = sin(e / (freq * 1.35)).toFloat() * (4f + 9f * p)
                // A separate squash with a period of about 534 ms moves width and height in
                // opposite directions.
                val sq = sin(e / 85.0).toFloat() * (0.02f + 0.05f * p)
                sx = 1f + sq
                sy = 1f - sq
            }
            Phase.FLASH -> {
                // The ball grows to 1.22 times its size over FLASH_MS along an ease-out curve.
                val s = 1f + easeOutCubic(((t - flashStart).toFloat() / FLASH_MS).coerceIn(0f, 1f)) * 0.22f
                sx = s
                sy = s
            }
            Phase.REVEAL -> {
                // Over 380 ms the halves open to 20 px while the ball shrinks to 0.74 scale; at p
                // = 0.5 easeOutCubic gives 0.875, so open is 17 and the scale is about 0.77.
                val p = ((t - revealStart).toFloat() / 380f).coerceIn(0f, 1f)
                open = (easeOutCubic(p) * 20f).toInt()
                val s = 1f - easeOutCubic(p) * 0.26f
                sx = s
                sy = s
            }
        }

        // drawPokeball draws around the origin, so the ball is placed by offsetting to the capsule
        // center plus dx, then scaled and tilted; rotation is skipped when rot is zero.
        g.method_51448().method_22903()
        g.method_51448().method_22904((cx + dx).toDouble(), cy.toDouble(), 0.0)
        g.method_51448().method_22905(sx, sy, 1f)
        if (rot != 0f) {
            g.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rot))
        }
        // Radius 40; revealTier colors the light between the halves.
        drawPokeball(g, 40, open, revealTier)
        g.method_51448().method_22909()

        // --- Camada 3: flash + ondas da ruptura ------------------------------
        if (phase == Phase.FLASH) {
            // The flash fades linearly (a = 1 - p) while two rings grow with ease-out: the white
            // one from 22 to 152 px and the tier-colored one from 12 to 104 px.
            val p = ((t - flashStart).toFloat() / FLASH_MS).coerceIn(0f, 1f)
            val a = 1f - p
            ring(g, cx, cy, (22 + 130 * easeOutCubic(p)).toInt(), (3 + 6 * a).toInt(), withAlpha(0xFFFFFF, a * 0.85f))
            ring(g, cx, cy, (12 + 92 * easeOutCubic(p)).toInt(), (2 + 4 * a).toInt(), withAlpha(revealTier.rgb, a * 0.8f))
            // The white wash over the upper panel starts at 70% opacity and is gone when the flash
            // ends.
            g.method_25294(pl() + 4, pt() + 32, pl() + PANEL_W - 4, pt() + 150, withAlpha(0xFFFFFF, a * 0.7f))
        }

        // --- Camada 4: premio sobre a pokebola aberta ------------------------
        if (phase == Phase.REVEAL) {
            // Sparkles run on elapsed reveal time and stop drawing after 750 ms.
            burstSparkles(g, cx, cy, t - revealStart, revealTier.rgb)
            // The card eases in over 330 ms, slightly faster than the 380 ms opening of the ball.
            val p = ((t - revealStart).toFloat() / 330f).coerceIn(0f, 1f)
            // um unico premio vira card; varios viram lista
            if (revealResults.size <= 1) {
                drawPrizeCard(g, cx, cy + 44, p)
            } else {
                drawMultiReveal(g)
            }
            // The continue hint fades in over the last 45% of p: it appears at about 182 ms and is
            // fully visible at 330 ms.
            if (p > 0.55f) {
                g.method_27534(field_22793, class_2561.method_43471("gui.melrenix.gacha.click_continue"),
                    cx, pt() + PANEL_H - 18, withAlpha(0x8892A6, (p - 0.55f) / 0.45f))
            }
        }

        if (phase == Phase.SHAKING) {
            g.method_27534(field_22793, class_2561.method_43471("gui.melrenix.gacha.spinning"), cx, cy + 52, COL_GOLD)
        }

        // --- Controles (IDLE) ----------------------------------------------
        if (phase == Phase.IDLE) {
            val m = mult()
            val r1 = rMx1()
            val r10 = rMx10()
            drawButtonBox(g, r1, !multiMode, r1.has(mouseX.toDouble(), mouseY.toDouble()), true)
            g.method_27534(field_22793, class_2561.method_43470("x1"), r1.x + r1.w / 2, r1.y + 4, if (!multiMode) COL_GOLD else 0xFFB8C0D0.toInt())
            drawButtonBox(g, r10, multiMode, r10.has(mouseX.toDouble(), mouseY.toDouble()), true)
            g.method_27534(field_22793, class_2561.method_43470("x${state.multiPullCount}"), r10.x + r10.w / 2, r10.y + 4, if (multiMode) COL_GOLD else 0xFFB8C0D0.toInt())
            if (multiMode) {
                g.method_27534(field_22793, class_2561.method_43471("gui.melrenix.gacha.multi_hint"),
                    capsuleX(), pt() + 138, 0xFF8892A6.toInt())
            }

            // §7 is a Minecraft formatting code inside the literal text and grays the multiplier
            // suffix; single mode has no suffix.
            val suffix = if (m > 1) " §7x$m" else ""
            val rw = rSpinWish()
            drawButtonBox(g, rw, false, rw.has(mouseX.toDouble(), mouseY.toDouble()), canSpinWish())
            // The cost shown is costWishes times m, the same product canSpinWish checks, so the
            // label and the enabled state agree.
            g.method_27534(field_22793, class_2561.method_43470(lang("spin_wish") + " ✦${state.costWishes * m}$suffix"),
                rw.x + rw.w / 2, rw.y + 10, if (canSpinWish()) COL_GOLD else 0xFF707888.toInt())

            // cooldown ao vivo da rolagem
            val cd = liveGachaCd()
            // Drawn only while the cooldown runs, 12 px above the wish button.
            if (cd > 0) {
                g.method_27534(field_22793, class_2561.method_43469("gui.melrenix.gacha.cooldown", formatMs(cd)),
                    capsuleX(), rSpinWish().y - 12, 0xFFE0863A.toInt())
            }

            val rd = rDaily()
            // The daily row shows either an active claim button or a disabled box with the local
            // countdown; both use the same Rect the click handler checks.
            if (state.dailyReady) {
                drawButtonBox(g, rd, false, rd.has(mouseX.toDouble(), mouseY.toDouble()), true)
                g.method_27534(field_22793, class_2561.method_43471("gui.melrenix.gacha.daily_claim"), rd.x + rd.w / 2, rd.y + 8, 0xFF9EE7A0.toInt())
            } else {
                drawButtonBox(g, rd, false, false, false)
                g.method_27534(field_22793, class_2561.method_43469("gui.melrenix.gacha.daily_timer", formatMs(liveDailyMs())),
                    rd.x + rd.w / 2, rd.y + 8, 0xFF8892A6.toInt())
            }
        }
    }

    /**
     * Multi-pull: os N premios em duas colunas, cada um com a cor da sua raridade.
     * O topo da faixa informa quantos sairam.
     */
    private fun drawMultiReveal(g: class_332) {
        val top = pt() + 32
        val bottom = pt() + PANEL_H - 26
        g.method_25294(pl() + 16, top, pl() + PANEL_W - 16, bottom, 0xF00A0C14.toInt())
        drawBorder(g, pl() + 16, top, PANEL_W - 32, bottom - top, revealTier.rgb or (0xFF shl 24))
        g.method_27534(
            field_22793,
            class_2561.method_43469("gui.melrenix.gacha.multi_title", revealResults.size),
            capsuleX(), top + 5, COL_GOLD,
        )
        // Results fill the first column before the second, and perCol rounds up: 10 results give 5
        // per column, 7 give 4 and 3.
        val perCol = (revealResults.size + 1) / 2
        val colW = 148
        val startY = top + 20
        revealResults.forEachIndexed { i, (tier, desc) ->
            val col = i / perCol
            val row = i % perCol
            val x = pl() + 24 + col * colW
            // Rows are 15 px apart, starting 20 px below the top of the frame.
            val y = startY + row * 15
            g.method_25294(x, y + 1, x + 6, y + 7, tier.rgb or (0xFF shl 24))
            // Descriptions longer than 20 characters are cut to 19 plus an ellipsis to keep
            // entries short in the 148-px columns.
            g.method_51439(field_22793, class_2561.method_43470(if (desc.length > 20) desc.take(19) + "…" else desc)
                .method_27692(tier.color), x + 11, y, tier.rgb or (0xFF shl 24), false)
        }
    }

    private fun renderInfo(g: class_332) {
        var y = pt() + 62
        val x = pl() + 20
        // line draws at the shared y and then moves it down 12, so the calls below stack in order;
        // the y += 3 steps add gaps between groups.
        fun line(c: class_2561, color: Int = 0xFFD4DAE6.toInt()) { g.method_51439(field_22793, c, x, y, color, false); y += 12 }
        // round(100 / v) is passed to the odds text: 2.0 gives 50 and 0.5 gives 200. A zero or
        // negative chance shows a dash, so there is no division by zero.
        fun odds(v: Double) = if (v > 0.0) class_2561.method_43469("gui.melrenix.gacha.odds", Math.round(100.0 / v)).string else "—"
        val keyPrefix = "gui.melrenix.gacha."
        line(class_2561.method_43471(keyPrefix + "info_title"))
        line(class_2561.method_43469(keyPrefix + "info_cost", state.costWishes))
        y += 3
        line(class_2561.method_43471(keyPrefix + "info_common"))
        line(class_2561.method_43469(keyPrefix + "info_rare", odds(state.chanceRare), state.pokemonLevel))
        line(class_2561.method_43469(keyPrefix + "info_epic", odds(state.chanceEpic)))
        line(class_2561.method_43469(keyPrefix + "info_ultra", odds(state.chanceUltra), state.pokemonLevel))
        // The legendary line passes a fixed 50 where the rare and ultra lines pass
        // state.pokemonLevel.
        line(class_2561.method_43469(keyPrefix + "info_legendary", odds(state.chanceLegendary), 50))
        line(class_2561.method_43469(keyPrefix + "info_multi", state.multiPullCount))
        y += 3
        line(class_2561.method_43469(keyPrefix + "info_pity", state.pityEpic, state.pityEpicMax, state.pityUltra, state.pityUltraMax, state.pityLegendary, state.pityLegendaryMax))
        line(class_2561.method_43471(keyPrefix + "info_baseform"))
    }

    private fun renderHistory(g: class_332) {
        var y = pt() + 62
        val x = pl() + 20
        if (state.history.isEmpty()) {
            g.method_51439(field_22793, class_2561.method_43471("gui.melrenix.gacha.history_empty"), x, y, 0xFF8892A6.toInt(), false)
        } else {
            // asReversed() lists the last entries of history first, and at most 9 rows are drawn.
            for (h in state.history.asReversed().take(9)) {
                val tier = GachaTier.byOrdinal(h.tierOrdinal)
                // h.time is passed to Date, so it is epoch milliseconds; HIST_DATE formats it as
                // day/month and hour:minute.
                val date = HIST_DATE.format(Date(h.time))
                g.method_51439(field_22793, class_2561.method_43470("[$date] "), x, y, 0xFF6A7284.toInt(), false)
                g.method_51439(field_22793, class_2561.method_43471(tier.displayKey).method_27692(tier.color), x + 76, y, tier.rgb or (0xFF shl 24), false)
                g.method_51439(field_22793, class_2561.method_43470(h.desc), x + 128, y, 0xFFE6E6E6.toInt(), false)
                y += 12
            }
        }
        // The totals line has a fixed position near the bottom, whatever the number of history
        // rows drawn.
        g.method_51439(field_22793, class_2561.method_43469("gui.melrenix.gacha.totals", state.totalPulls.toString()),
            x, pt() + PANEL_H - 30, 0xFF8892A6.toInt(), false)
    }

    private fun drawPanel(g: class_332) {
        val x = pl(); val y = pt()
        // A box 2 px larger on each side is drawn first and the panel is drawn over its middle,
        // which leaves a 2-pixel gold frame.
        g.method_25294(x - 2, y - 2, x + PANEL_W + 2, y + PANEL_H + 2, COL_GOLD)
        g.method_25296(x, y, x + PANEL_W, y + PANEL_H, COL_PANEL_TOP, COL_PANEL_BOT)
        g.method_25294(x, y, x + PANEL_W, y + 4, COL_RED)
        // A faint white line at y+30 sits just below the tab row, which spans y+8 to y+28.
        g.method_25294(x, y + 30, x + PANEL_W, y + 31, 0x33FFFFFF)
    }

    private fun drawButtonBox(g: class_332, r: Rect, active: Boolean, hover: Boolean, enabled: Boolean) {
        // Disabled takes priority over active, and active over hover, so a disabled button never
        // shows a hover color.
        val base = when {
            !enabled -> 0xFF262B36.toInt()
            active -> 0xFF44506E.toInt()
            hover -> 0xFF454C63.toInt()
            else -> 0xFF333A4B.toInt()
        }
        g.method_25294(r.x, r.y, r.x + r.w, r.y + r.h, base)
        drawBorder(g, r.x, r.y, r.w, r.h, if (enabled) COL_GOLD else 0xFF454C5A.toInt())
    }

    private fun drawBorder(g: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        // The four 1-px strips lie inside the w by h box, so a border does not change the outer
        // size.
        g.method_25294(x, y, x + w, y + 1, color)
        g.method_25294(x, y + h - 1, x + w, y + h, color)
        g.method_25294(x, y, x + 1, y + h, color)
        g.method_25294(x + w - 1, y, x + w, y + h, color)
    }

    // === Primitivas de cor/forma ================================================

    private fun easeOutCubic(x: Float) = 1f - (1f - x.coerceIn(0f, 1f)).let { it * it * it }

    // The curve overshoots past 1 before settling (about 1.1 at its peak with c1 = 1.70158), so
    // the prize card scale 0.75 + 0.25·f briefly goes above 1.
    private fun easeOutBack(x: Float): Float {
        val c1 = 1.70158f; val c3 = c1 + 1f
        val u = x.coerceIn(0f, 1f) - 1f
        return 1f + c3 * u * u * u + c1 * u * u
    }

    // Alpha is clamped to 0..1 and replaces any alpha already in rgb; a = 0.5 gives 0x7F in the
    // top byte.
    private fun withAlpha(rgb: Int, a: Float): Int = ((a.coerceIn(0f, 1f) * 255).toInt() shl 24) or (rgb and 0xFFFFFF)

    // Linear mix per channel with t clamped; input alpha is ignored and the result is always
    // opaque, so callers wrap it in withAlpha when they need transparency.
    private fun blend(c1: Int, c2: Int, t: Float): Int {
        val u = t.coerceIn(0f, 1f)
        val r = (((c1 shr 16) and 0xFF) * (1 - u) + ((c2 shr 16) and 0xFF) * u).toInt()
        val gg = (((c1 shr 8) and 0xFF) * (1 - u) + ((c2 shr 8) and 0xFF) * u).toInt()
        val b = ((c1 and 0xFF) * (1 - u) + (c2 and 0xFF) * u).toInt()
        return (0xFF shl 24) or (r shl 16) or (gg shl 8) or b
    }

    /** Disco centrado na origem do pose atual, por linhas horizontais (1 fill por scanline). */
    private fun disc(g: class_332, r: Int, color: Int) {
        // Each row's half width is floor(sqrt(r² - y²)); for r = 5 and y = 3 it is 4.
        for (y in -r..r) {
            val hw = sqrt((r * r - y * y).toDouble()).toInt()
            g.method_25294(-hw, y, hw + 1, y + 1, color)
        }
    }

    /** Glow em camadas de discos concentricos, mais opacos no centro. */
    private fun softGlow(g: class_332, cx: Int, cy: Int, r: Int, rgb: Int, strength: Float) {
        // Layers are drawn from the largest radius inward with rising alpha, so the overlaps make
        // the core brightest; with strength 0.10 the outer layer gets 0.02 alpha and the innermost
        // 0.10.
        val layers = 5
        for (i in layers downTo 1) {
            val rr = r * i / layers
            discAt(g, cx, cy, rr, withAlpha(rgb, strength * (1f - (i - 1f) / layers)))
        }
    }

    // Same scanline disc as disc, but offset by cx and cy, so it needs no pose change.
    private fun discAt(g: class_332, cx: Int, cy: Int, r: Int, color: Int) {
        for (y in -r..r) {
            val hw = sqrt((r * r - y * y).toDouble()).toInt()
            g.method_25294(cx - hw, cy + y, cx + hw + 1, cy + y + 1, color)
        }
    }

    /** Anel desenhado por linhas horizontais. */
    private fun ring(g: class_332, cx: Int, cy: Int, rOuter: Int, thickness: Int, color: Int) {
        // A radius of zero or less draws nothing; thickness counts as at least 1 and the inner
        // radius never drops below 0.
        if (rOuter <= 0) return

        val rIn = (rOuter - thickness.coerceAtLeast(1)).coerceAtLeast(0)
        for (y in -rOuter..rOuter) {
            val hwO = sqrt((rOuter * rOuter - y * y).toDouble()).toInt()
            // Rows within the inner radius are drawn as a left and a right segment, leaving the
            // hole; rows outside it are drawn whole.
            if (abs(y) <= rIn) {
                val hwI = sqrt((rIn * rIn - y * y).toDouble()).toInt()
                g.method_25294(cx - hwO, cy + y, cx - hwI, cy + y + 1, color)
                g.method_25294(cx + hwI + 1, cy + y, cx + hwO + 1, cy + y + 1, color)
            } else g.method_25294(cx - hwO, cy + y, cx + hwO + 1, cy + y + 1, color)
        }
    }

    /** Cruz: barra horizontal + barra vertical. */
    private fun sparkle(g: class_332, x: Int, y: Int, s: Int, color: Int) {
        g.method_25294(x - s, y, x + s + 1, y + 1, color)
        g.method_25294(x, y - s, x + 1, y + s + 1, color)
    }

    /** Faiscas orbitando o halo enquanto a tensao cresce. */
    private fun chargeSparkles(g: class_332, cx: Int, cy: Int, t: Long, p: Float) {
        val n = 10
        // Each sparkle's phase ph cycles from 0 to 1 every 620 ms, offset by 0.41 per index so the
        // sparkles are staggered.
        repeat(n) { i ->
            val ph = ((t / 620.0 + i * 0.41) % 1.0).toFloat()
            // Steps of 137.5 degrees spread the ten angles unevenly around the circle, and the
            // whole set turns one degree every 9 ms.
            val ang = (i * 137.5 + t / 9.0) * Math.PI / 180.0
            val dist = 96f - 52f * ph     // converge para o centro
            // Alpha peaks at ph = 0.5 and is zero at both ends of the cycle, scaled up by the
            // charge p.
            val a = (1f - abs(ph - 0.5f) * 2f) * (0.25f + 0.6f * p)
            val x = cx + (cos(ang) * dist).toInt()
            val y = cy + (sin(ang) * dist).toInt()
            sparkle(g, x, y, if (ph > 0.60f) 2 else 1, withAlpha(0xFFE9A0, a))
        }
    }

    /** Explosao curta de faiscas radiais no inicio da revelacao. */
    private fun burstSparkles(g: class_332, cx: Int, cy: Int, elapsed: Long, rgb: Int) {
        // Only the first 750 ms of the reveal draw anything; after that the early return skips the
        // burst.
        val p = (elapsed / 750f).coerceIn(0f, 1f)
        if (p >= 1f) return

        // 14 evenly spaced spokes turn 50 degrees during the burst while moving from 26 to 112 px
        // out; even spokes use the tier color and odd spokes white.
        val n = 14
        repeat(n) { i ->
            val ang = (i * (360.0 / n) + p * 50.0) * Math.PI / 180.0
            val dist = 26f + easeOutCubic(p) * 86f
            val x = cx + (cos(ang) * dist).toInt()
            val y = cy + (sin(ang) * dist).toInt()
            sparkle(g, x, y, if (p < 0.40f) 3 else 2, withAlpha(if (i % 2 == 0) rgb else 0xFFFFFF, 1f - p))
        }
    }

    // === A capsula ===============================================================

    /**
     * Pokebola desenhada por scanlines: sombra achatada, luz da raridade entre as metades quando aberta,
     * as duas metades afastadas por `open` e o botao central que some conforme abre.
     */
    private fun drawPokeball(g: class_332, r: Int, open: Int, tier: GachaTier) {
        // The shadow is a disc squashed to 20% height and drawn r+7 below the center, under the
        // ball.
        g.method_51448().method_22903()
        g.method_51448().method_22904(0.0, (r + 7).toDouble(), 0.0)
        g.method_51448().method_22905(1f, 0.20f, 1f)
        disc(g, r - 3, 0x55000000)
        g.method_51448().method_22909()

        // Luz da raridade saindo da fenda entre as metades
        if (open > 0) {
            // The light band spans 2·open+1 rows, and k is 1 on the middle row and falls toward
            // the edges, so the center is widest, whitest and most opaque; with open 20 and y 10,
            // k ≈ 0.52 and the half width is 30.
            for (y in -open..open) {
                val k = 1f - abs(y) / (open + 1f)
                val hw = (r * (0.5f + 0.5f * k)).toInt()
                g.method_25294(-hw, y, hw + 1, y + 1,
                    withAlpha(blend(tier.rgb, 0xFFFFFF, k), 0.45f + 0.55f * k))
            }
        }

        // The top half moves up and the bottom half down by open, uncovering the light drawn
        // before them.
        drawBallHalf(g, r, true, -open)
        drawBallHalf(g, r, false, open)

        val half = r / 2f
        // The button fades linearly and is gone once open reaches r/2; with r = 40 it is half
        // visible at open 10 and gone at the full opening of 20.
        if (open < half) {
            drawBallButton(g, r, 1f - open / half)
        }
    }

    private fun drawBallHalf(g: class_332, r: Int, top: Boolean, yShift: Int) {
        // The dark middle stripe is r/12 thick with a minimum of 2, which gives 3 for r = 40;
        // drawBallButton uses the same formula, so the button matches the stripe.
        val band = (r / 12).coerceAtLeast(2)
        val rim = 0xFF15151C.toInt()
        val bandCol = 0xFF1B1B23.toInt()

        // The top half covers y from -r to 0 and the bottom half 0 to r, so both halves draw the
        // row y = 0.
        for (y in if (top) (-r..0) else (0..r)) {
            val hw = sqrt((r * r - y * y).toDouble()).toInt()
            // Rows with zero half width, at the very top and bottom, are skipped.
            if (hw <= 0) continue
            val yy = y + yShift
            val col = when {
                top && y > -band -> bandCol                 // faixa escura central
                top -> blend(0xFF7A72, 0xC42B33, (y + r).toFloat() / r) // vermelho, degrade de cima para baixo
                y < band -> bandCol
                else -> blend(0xFFFFFF, 0xC2C7D0, y.toFloat() / r)   // branco escurecendo para baixo
            }
            g.method_25294(-hw, yy, hw + 1, yy + 1, col)
            g.method_25294(-hw, yy, -hw + 2, yy + 1, rim)           // contorno (lados)
            g.method_25294(hw - 1, yy, hw + 1, yy + 1, rim)
        }

        if (top) {
            // The highlight is a flattened disc up and left of center, shifted by yShift so it
            // moves with the top half.
            g.method_51448().method_22903()
            g.method_51448().method_22904(-r * 0.36, -r * 0.44 + yShift, 0.0)
            g.method_51448().method_22905(1.5f, 0.85f, 1f)
            disc(g, (r * 0.17f).toInt(), 0x3AFFFFFF)
            g.method_51448().method_22909()
        }
    }

    private fun drawBallButton(g: class_332, r: Int, alpha: Float) {
        val band = (r / 12).coerceAtLeast(2)
        // Three concentric discs (dark rim, light face, gray core) share the fade alpha, followed
        // by a small highlight block.
        disc(g, band + 7, withAlpha(0x15151C, alpha))
        disc(g, band + 4, withAlpha(0xF2F4F8, alpha))
        disc(g, band + 1, withAlpha(0xBEC4CE, alpha))
        g.method_25294(-band, -band - 1, -band + 2, -band + 1, withAlpha(0xFFFFFF, alpha * 0.9f))
    }

    /** Raios em rotacao (duas camadas, sentidos opostos) atras da aura de revelacao. */
    private fun drawRays(g: class_332, cx: Int, cy: Int, rgb: Int, timeSec: Float) {
        val ps = g.method_51448()
        // Two sets of rays: 10 turning at 26 degrees per second and 7 turning at 17 degrees per
        // second the other way.
        listOf(Triple(10, 26f, 1f), Triple(7, 17f, -1f)).forEach { (count, speed, dir) ->
            ps.method_22903()
            ps.method_22904(cx.toDouble(), cy.toDouble(), 0.0)
            // Taking the angle modulo 360 keeps it small as the elapsed time grows.
            ps.method_22907(class_7833.field_40718.rotationDegrees((timeSec * speed * dir) % 360f))
            repeat(count) { i ->
                ps.method_22907(class_7833.field_40718.rotationDegrees(360f / count))
                // A ray is six 15-px segments from 34 to 124 px out, widening by one pixel per
                // side each step and fading from 0.16 to 0.05 alpha.
                for (k in 0 until 6) {
                    val y = 34 + k * 15
                    val hw = 1 + k
                    g.method_25294(-hw, y, hw + 1, y + 15, withAlpha(rgb, 0.16f - k * 0.022f))
                }
            }
            ps.method_22909()
        }
    }

    /** Card de premio sobre a pokebola aberta: halo pulsante, cor da raridade, borda, nome do tier e descricao. */
    private fun drawPrizeCard(g: class_332, cx: Int, topY: Int, p: Float) {
        val w = 280
        val h = 42
        // Scale goes from 0.75 to 1, with the slight overshoot that easeOutBack gives.
        val scale = 0.75f + easeOutBack(p) * 0.25f
        val col = revealTier.rgb

        g.method_51448().method_22903()
        // Moving to the card center, scaling, then moving back by half the size makes the card
        // grow from its center while still being drawn from (0, 0).
        g.method_51448().method_22904(cx.toDouble(), (topY + h / 2).toDouble(), 0.0)
        g.method_51448().method_22905(scale, scale, 1f)
        g.method_51448().method_22904((-w / 2).toDouble(), (-h / 2).toDouble(), 0.0)

        // halo suave antes da chapa
        val pulse = 0.65f + 0.35f * sin(now() / 220.0).toFloat()
        // The halo alpha is 0.18·p times a pulse between 0.3 and 1, with a period of about 1.4 s
        // (2π·220 ms).
        softGlowRect(g, -3, -3, w + 6, h + 6, withAlpha(col, 0.18f * p * pulse))
        g.method_25296(0, 0, w, h, withAlpha(0x0E0E16, 0.95f * p), withAlpha(blend(0x0E0E16, col, 0.18f), 0.95f * p))
        drawBorder(g, 0, 0, w, h, withAlpha(col, p))
        drawBorder(g, 1, 1, w - 2, h - 2, withAlpha(0xFFFFFF, 0.1f * p))

        g.method_27534(field_22793,
            class_2561.method_43471(revealTier.displayKey).method_27692(revealTier.color),
            w / 2, 7, withAlpha(col, p))
        g.method_27534(field_22793, class_2561.method_43470(revealDesc), w / 2, 23, withAlpha(0xFFFFFF, p))

        g.method_51448().method_22909()
    }

    private fun softGlowRect(g: class_332, x: Int, y: Int, w: Int, h: Int, color: Int) {
        // tres retangulos translucidos crescentes (sem blur): suficiente pra leitura de halo suave
        repeat(3) { i ->
            val gp = i + 1
            // The three nested rectangles share one translucent color, so their overlap makes the
            // halo densest next to the card and fainter further out.
            g.method_25294(x - gp, y - gp, x + w + gp, y + h + gp, color)
        }
    }

    private fun click() = playUi(class_3417.field_15015, 1f)

    // === Sons de UI ==============================================================

    private fun playUi(sound: class_3414, pitch: Float) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(sound, pitch))
    }

    // Overload for a class_6880 holder; it passes sound.comp_349() to the other playUi.
    private fun playUi(sound: class_6880<class_3414>, pitch: Float) = playUi(sound.comp_349(), pitch)

    // Each tier has its own sound; LENDARIO plays two sounds together.
    private fun playRevealSound(tier: GachaTier) = when (tier) {
        GachaTier.COMUM -> playUi(class_3417.field_14627, 1f)
        GachaTier.RARO -> playUi(class_3417.field_26980, 1f)
        GachaTier.EPICO -> playUi(class_3417.field_14709, 1f)
        GachaTier.ULTRA -> playUi(class_3417.field_15195, 1f)
        GachaTier.LENDARIO -> {
            playUi(class_3417.field_15195, 1f)
            playUi(class_3417.field_14709, 1.2f)
        }
    }

    // === Texto e formatacao (sempre pela traducao do cliente) ====================

    private fun lang(key: String) = class_2561.method_43471("gui.melrenix.gacha.$key").string

    // Rounds up to whole seconds, so 1 ms left still counts as 1 second and 3001 ms passes 4.
    private fun formatMs(ms: Long) = Util.formatDuration((ms / 1000 + if (ms % 1000 > 0) 1 else 0))

    private fun pretty(money: String) = try {
        Util.formatMoney(BigInteger(money))
    } catch (e: Throwable) {
        money
    }

    private fun short(v: Long) = when {
        v >= 1_000_000 -> "${(v / 1000 / 1000.0).toString().trimEnd('0').trimEnd('.')}kk"
        v >= 1_000 -> "${v / 1000}k"
        else -> "$v"
    }

    companion object {
        private const val PANEL_W = 340
        private const val PANEL_H = 252

        /** Duracao minima do tremor antes da revelacao. */
        private const val SHAKE_MIN_MS = 1000L
        /**
         * Length of the white flash between the end of the shake and the reveal.
         */
        private const val FLASH_MS = 320L

        /**
         * A single shared formatter for the history tab, using the JVM default time zone.
         */
        private val HIST_DATE = SimpleDateFormat("dd/MM HH:mm")

        /** Cria a tela sob demanda ou atualiza o estado da tela aberta. */
        fun onState(payload: GachaStateS2C) {
            val mc = class_310.method_1551()
            val scr = mc.field_1755
            // An open gacha screen keeps its animation and only gets new data; otherwise a new
            // screen is opened with this state.
            if (scr is GachaScreen) scr.state = payload
            else mc.method_1507(GachaScreen(payload))
        }

        /**
         * If another screen is open, the as? cast yields null and the result is ignored.
         */
        fun onPullResult(payload: PullResultS2C) {
            (class_310.method_1551().field_1755 as? GachaScreen)?.handlePull(payload)
        }

        /**
         * Same routing as onPullResult: a daily reply reaches only an open GachaScreen.
         */
        fun onDailyResult(payload: DailyResultS2C) {
            (class_310.method_1551().field_1755 as? GachaScreen)?.handleDaily(payload)
        }
    }
}
