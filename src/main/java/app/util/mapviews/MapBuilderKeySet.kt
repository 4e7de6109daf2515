/*
 * Exposes the keys of a MapBuilder as a mutable set that delegates size, lookups and clearing to
 * the backing builder and refuses additions.
 */
package app.util.mapviews

import kotlinsupport.builders.MapBuilder

internal class MapBuilderKeySet<E>(
    private val backing: MapBuilder<E, *>
) : AbstractMutableSet<E>() {
    override val size: Int
        get() = backing.size

    override fun clear() {
        backing.clear()
    }

    override fun iterator(): MutableIterator<E> {
        return MapBuilder.KeysItr(backing)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun add(element: E): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        throw UnsupportedOperationException()
    }

    /**
     * Calls backing.b() before the lookup, so it runs even when the key is absent; a negative
     * index from backing.f means nothing is removed and false is returned.
     */
    override fun remove(element: E): Boolean {
        backing.b()
        val index = backing.f(element)
        if (index >= 0) {
            backing.i(index)
            return true
        }
        return false
    }

    /**
     * Bulk removals also call backing.b() first, then the base class removes through this set's
     * remove or its iterator.
     */
    override fun removeAll(elements: Collection<E>): Boolean {
        backing.b()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.b()
        return super.retainAll(elements)
    }
}
