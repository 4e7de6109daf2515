/*
 * Exposes the values of a MapBuilder as a mutable collection backed by the builder. Additions are
 * refused, and removals go through backing.i after backing.b() is called.
 */
package app.util.mapviews

import java.util.AbstractCollection
import kotlinsupport.builders.MapBuilder

internal class MapBuilderValues<V>(
    private val backing: MapBuilder<*, V>
) : AbstractCollection<V>() {
    override val size: Int get() = backing.size
    override fun clear() {
        backing.clear()
    }

    override fun iterator(): MutableIterator<V> {
        return MapBuilder.ValuesItr(backing)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun contains(element: V): Boolean {
        return backing.containsValue(element)
    }

    override fun add(element: V): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun remove(element: V): Boolean {
        backing.b()
        // Scans indexes from backing.t - 1 down to 0, skipping any whose backing.q entry is
        // negative, and removes only the first hit. For example, if indexes 1 and 4 both hold an
        // equal value, only index 4 is removed.
        var i = backing.t - 1
        while (i >= 0) {
            if (backing.q[i] >= 0 && backing.p!![i] == element) {
                backing.i(i)
                return true
            }
            i--
        }
        return false
    }

    override fun removeAll(elements: Collection<V>): Boolean {
        backing.b()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.b()
        return super.retainAll(elements)
    }
}
