// Stand-in for Minecraft 1.21.1's client (intermediary names): screens, drawing into an image, keys, sounds, time.
package net.minecraft

import host.ExampleHost
import java.awt.AlphaComposite
import java.awt.Color
import java.awt.Font
import java.awt.GradientPaint
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import org.joml.Matrix4f
import org.joml.Quaternionf

/** MinecraftClient: the player, the open screen (GUI 640 x 360), chat and the client's task queue. */
class class_310 private constructor() {
    var field_1724: class_1657? = null
    var field_1755: class_437? = null
    val tasks = ArrayDeque<Runnable>()
    private val textRenderer = class_327()
    private val soundManager = class_1144()

    fun method_1507(screen: class_437?) {
        // Minecraft's setScreen initialises the screen with the window's scaled size. This stub
        // instead gives every screen a fixed 640 x 360 size and the text renderer, and calls no
        // init method on it.
        field_1755 = screen?.also { it.field_22789 = 640; it.field_22790 = 360; it.field_22793 = textRenderer }
    }
    fun method_1483() = soundManager
    fun execute(task: Runnable) { tasks += task }

    /** Chat and action-bar lines, as the client shows them. */
    fun show(message: class_2561, overlay: Boolean) = ExampleHost.print((if (overlay) "[action bar] " else "[chat] ") + message.string)

    companion object {
        private val INSTANCE = class_310()
        @JvmStatic fun method_1551() = INSTANCE
    }
}

/** Screen. */
open class class_437(val title: class_2561) {
    var field_22789 = 0
    var field_22790 = 0
    lateinit var field_22793: class_327

    open fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {}
    open fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean = false
    open fun method_25421(): Boolean = true
    open fun method_57734(delta: Float) {}
}

/** TextRenderer: the machine's sans-serif font at GUI size. */
class class_327 {
    val font = Font(Font.SANS_SERIF, Font.PLAIN, 8)
    private val metrics = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font)

    fun method_27525(text: class_2561) = width(text.string)
    fun width(s: String) = metrics.stringWidth(s.replace(Regex("§."), ""))
}

/** DrawContext: draws in GUI coordinates into [image], scaled to its width; [texts] keeps the text drawn. */
class class_332(private val image: BufferedImage) {
    val texts = ArrayList<String>()
    private val g: Graphics2D = image.createGraphics().apply {
        setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        composite = AlphaComposite.SrcOver
    }
    private val matrices = class_4587()

    fun method_51448() = matrices

    private fun pose(): Graphics2D {
        val m = matrices.top()
        // Only the x-y part of the top matrix reaches Java2D. Any z translation, and any rotation
        // about an axis other than Z, is lost, where the game draws with the full 3D pose.
        g.transform = AffineTransform.getScaleInstance(image.width / 640.0, image.width / 640.0)
            .apply { concatenate(AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31())) }
        return g
    }

    fun method_25294(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {
        pose().color = Color(color, true)
        g.fillRect(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
    }

    fun method_25296(x1: Int, y1: Int, x2: Int, y2: Int, top: Int, bottom: Int) {
        pose().paint = GradientPaint(0f, y1.toFloat(), Color(top, true), 0f, y2.toFloat(), Color(bottom, true))
        g.fillRect(minOf(x1, x2), minOf(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
    }

    /** Each part in its formatting's colour (else [color]), `§` codes switching it; returns the end x. */
    fun method_51439(renderer: class_327, text: class_2561, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        var cx = x
        fun tint(f: class_124) = (color and 0xFF000000.toInt()) or f.rgb
        texts += text.string.replace(Regex("§."), "")
        pose().font = renderer.font
        (text as class_5250).visit(null) { part, formatting ->
            var c = formatting?.let(::tint) ?: color
            part.split('§').forEachIndexed { i, piece ->
                var s = piece
                if (i > 0 && s.isNotEmpty()) {
                    class_124.entries.firstOrNull { it.code == s[0] }?.let { c = tint(it) }
                    s = s.substring(1)
                }
                if (shadow) { g.color = Color((c and 0xFCFCFC shr 2) or (c and 0xFF000000.toInt()), true); g.drawString(s, cx + 1f, y + 8f) }
                g.color = Color(c, true)
                g.drawString(s, cx.toFloat(), y + 7f)
                cx += renderer.width(s)
            }
        }
        return cx
    }

    fun method_27534(renderer: class_327, text: class_2561, centerX: Int, y: Int, color: Int) {
        method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true)
    }
}

/** MatrixStack. */
class class_4587 {
    private val stack = ArrayDeque(listOf(Matrix4f()))

    fun top(): Matrix4f = stack.last()
    fun method_22903() = stack.addLast(Matrix4f(stack.last()))
    fun method_22909() { stack.removeLast() }
    fun method_22904(x: Double, y: Double, z: Double) { stack.last().translate(x.toFloat(), y.toFloat(), z.toFloat()) }
    fun method_22905(x: Float, y: Float, z: Float) { stack.last().scale(x, y, z) }
    fun method_22907(rotation: Quaternionf) { stack.last().rotate(rotation) }
}

/** RotationAxis. */
class class_7833 private constructor() {
    fun rotationDegrees(degrees: Float): Quaternionf = Quaternionf().rotationZ(Math.toRadians(degrees.toDouble()).toFloat())

    companion object {
        @JvmField val field_40718 = class_7833()
    }
}

/** KeyBinding: counts presses until they are read. */
class class_304(translationKey: String, val code: Int, category: String) {
    var presses = 0

    fun method_1436(): Boolean = (presses > 0).also { if (it) presses-- }
}

/** SoundManager: plays nothing. */
class class_1144 {
    fun method_4873(sound: class_1109) {}
}

/** PositionedSoundInstance. */
class class_1109(sound: class_3414, pitch: Float) {
    companion object {
        @JvmStatic fun method_4758(sound: class_3414, pitch: Float) = class_1109(sound, pitch)
    }
}

/** Util. */
object class_156 {
    @JvmStatic fun method_658(): Long = System.nanoTime() / 1_000_000
}
