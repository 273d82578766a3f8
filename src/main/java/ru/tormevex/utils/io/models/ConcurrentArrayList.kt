/*
 * Wraps a list behind a read-write lock so concurrent readers share access while add and remove
 * take the exclusive write lock. Iteration walks a copy taken under the read lock.
 */
package ru.tormevex.utils.io.models

import java.util.concurrent.locks.ReentrantReadWriteLock

class ConcurrentArrayList<T> {

    private var items: MutableList<T> = ArrayList()

    private val rwLock = ReentrantReadWriteLock()
    private val readLock = rwLock.readLock()
    private val writeLock = rwLock.writeLock()

    /**
     * The getter returns the backing list itself, so the lock only guards fetching the reference,
     * not later use of it.
     */
    var list: MutableList<T>
        get() {
            readLock.lock()
            try {
                return items
            } finally {
                readLock.unlock()
            }
        }
        set(value) {
            writeLock.lock()
            try {
                items = value
            } finally {
                writeLock.unlock()
            }
        }

    fun add(e: T) {
        writeLock.lock()
        try {
            items.add(e)
        } finally {
            writeLock.unlock()
        }
    }

    fun add(position: Int, e: T) {
        writeLock.lock()
        try {
            // Positions up to size are accepted: with size 3, position 3 appends, while 4 is
            // silently ignored.
            if (items.size >= position) items.add(position, e)
        } finally {
            writeLock.unlock()
        }
    }

    fun remove(e: T) {
        writeLock.lock()
        try {
            items.remove(e)
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * An out-of-range position throws from the list; the finally block still releases the lock.
     */
    fun get(position: Int): T {
        readLock.lock()
        try {
            return items[position]
        } finally {
            readLock.unlock()
        }
    }

    fun size(): Int {
        readLock.lock()
        return try {
            items.size
        } catch (e: Throwable) {
            0
        } finally {
            readLock.unlock()
        }
    }

    // Iterates over a snapshot copy so callers don't hold the lock
    operator fun iterator() : Iterator<T> {
        readLock.lock()
        try {
            return ArrayList(items).iterator()
        } finally {
            readLock.unlock()
        }
    }
}
