/*
 * The private constructor means an outcome can only come from ok, which has an empty failure key,
 * or from fail, which has an empty result list.
 */
package com.melrenix

/** Resultado de uma tentativa de pull. */
class PullOutcome private constructor(
    val success: Boolean,
    val failureKey: String,
    val results: List<ResultEntry>,
) {
    companion object {
        fun ok(results: List<ResultEntry>) = PullOutcome(true, "", results)
        fun fail(key: String) = PullOutcome(false, key, emptyList())
    }
}
