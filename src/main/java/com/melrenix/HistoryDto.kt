package com.melrenix

/** DTO de uma entrada do histórico. */
class HistoryDto(val time: Long, val tierOrdinal: Int, val desc: String)
