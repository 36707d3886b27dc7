package com.melrenix

/** Um resultado do pull: tier + descrição. */
class ResultEntry(val tier: GachaTier, val description: String)
