/*
 * Mutable holder of a time value, a tier defaulting to COMUM, and a description.
 */
package com.melrenix

class GachaEntry(var time: Long = 0, var tier: String = "COMUM", var desc: String = "")
