package com.selletix.doppelganger.core

/**
 * Runs each operation at once while canRun allows, otherwise keeps it, in order, until flush.
 */
class OperationQueue(private val canRun: () -> Boolean) {
    private val pending = ArrayDeque<() -> Unit>()

    fun add(operation: () -> Unit) {
        // canRun is checked on every add, so once it allows, new operations run at once even while
        // older ones still wait for flush.
        if (canRun()) operation() else pending.addLast(operation)
    }

    fun flush() {
        // Runs on the calling thread in insertion order, and returns at once when nothing is
        // pending.
        while (pending.isNotEmpty()) pending.removeFirst()()
    }
}
