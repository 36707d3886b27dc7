package com.melrenix

/** Paleta de cores da tela do gacha. */
private const val COL_GOLD      = 0xFFFFC93C.toInt()
/**
 * These are ARGB with full alpha, and toInt() turns the Long literal into an Int.
 */
private const val COL_RED       = 0xFFE23B44.toInt()
private const val COL_PANEL_TOP = 0xFF313747.toInt()
private const val COL_PANEL_BOT = 0xFF1B1F2B.toInt()
