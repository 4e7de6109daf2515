/*
 * Exposes the entries of a MapBuilder as a mutable set that reads and removes through the backing
 * builder, so size, emptiness and clearing always match it. Adding is refused, and every removal,
 * including the bulk ones from the base class, first calls backing.b().
 */
package app.util.mapviews

import kotlinsupport.builders.MapBuilder

internal class MapBuilderEntrySet<K, V>(
    private val backing: MapBuilder<K, V>
) : AbstractMutableSet<Map.Entry<K, V>>() {
    override val size: Int get() = backing.size

    override fun clear() {
        backing.clear()
    }

    override fun iterator(): MutableIterator<Map.Entry<K, V>> {
        return MapBuilder.EntriesItr(backing)
    }

    override fun containsAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        return backing.c(elements)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun contains(element: Map.Entry<K, V>): Boolean {
        return containsEntry(element)
    }

    override fun add(element: Map.Entry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        throw UnsupportedOperationException()
    }

    @Suppress("UNCHECKED_CAST")
    fun containsEntry(element: Any?): Boolean {
        // Anything that is not a Map.Entry is reported as absent; otherwise the test is delegated
        // to backing.d.
        return element is Map.Entry<*, *> && backing.d(element as Map.Entry<K, V>)
    }

    override fun remove(element: Map.Entry<K, V>): Boolean {
        return removeEntry(element)
    }

    override fun removeAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        backing.b()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Map.Entry<K, V>>): Boolean {
        backing.b()
        return super.retainAll(elements)
    }

    @Suppress("UNCHECKED_CAST")
    fun removeEntry(element: Any?): Boolean {
        if (element !is Map.Entry<*, *>) return false
        backing.b()
        val index = backing.f(element.key as K)
        if (index < 0) return false
        // Finding the key is not enough: the element at that index of backing.p must also equal
        // the entry's value by equals, otherwise nothing is removed and false is returned.
        if (backing.p!![index] != element.value) return false
        backing.i(index)
        return true
    }
}
