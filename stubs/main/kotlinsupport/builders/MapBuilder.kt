// Stand-in for Kotlin's internal kotlin.collections.builders.MapBuilder, which apps cannot reach.
// A small array-backed mutable map: slot i is in use while q[i] >= 0; removed slots stay as holes.
package kotlinsupport.builders

/**
 * Keeps entries in parallel key, value and presence arrays and finds each key by a linear scan
 * over every used slot, unlike Kotlin's MapBuilder, which hashes keys. Removal only marks the slot
 * free in q, and iterators skip those holes. The read-only flag z is only checked here, through
 * b(), before writes.
 */
class MapBuilder<K, V>(capacity: Int) : AbstractMutableMap<K, V>() {
    private var keyArr = arrayOfNulls<Any?>(maxOf(capacity, 1))

    /** Values, by slot. */
    @Suppress("UNCHECKED_CAST")
    var p: Array<V>? = arrayOfNulls<Any?>(maxOf(capacity, 1)) as Array<V>

    /** Slot presence: >= 0 when the slot holds an entry. */
    var q = IntArray(maxOf(capacity, 1)) { -1 }

    /** Number of slots used so far, holes included. */
    var t = 0

    /** Read-only flag. */
    var z = false

    private var count = 0

    override val size: Int get() = count

    /** Throws if the map is read-only. */
    fun b() {
        if (z) throw UnsupportedOperationException()
    }

    /** Whether every element is an entry of this map. */
    fun c(m: Collection<*>): Boolean = m.all { it is Map.Entry<*, *> && containsEntryOf(it) }

    fun d(entry: Map.Entry<K, V>): Boolean = containsEntryOf(entry)

    private fun containsEntryOf(entry: Map.Entry<*, *>): Boolean {
        val index = (0 until t).firstOrNull { q[it] >= 0 && keyArr[it] == entry.key } ?: return false
        return p!![index] == entry.value
    }

    /** Slot of key, or -1. */
    fun f(key: K): Int = (0 until t).firstOrNull { q[it] >= 0 && keyArr[it] == key } ?: -1

    /** Removes the entry in slot index. */
    fun i(index: Int) {
        b()
        keyArr[index] = null
        @Suppress("UNCHECKED_CAST")
        p!![index] = null as V
        q[index] = -1
        count--
    }

    override fun containsKey(key: K): Boolean = f(key) >= 0

    override fun containsValue(value: V): Boolean = (0 until t).any { q[it] >= 0 && p!![it] == value }

    override fun isEmpty(): Boolean = count == 0

    override fun put(key: K, value: V): V? {
        b()
        val index = f(key)
        if (index >= 0) {
            val old = p!![index]
            p!![index] = value
            return old
        }
        // Growth only doubles the arrays and never compacts the holes left by removed entries,
        // unlike the library, which compacts. Slots are never reused, so repeated put and remove
        // cycles keep enlarging the arrays.
        if (t == q.size) {
            val newSize = q.size * 2
            keyArr = keyArr.copyOf(newSize)
            p = p!!.copyOf(newSize).let {
                @Suppress("UNCHECKED_CAST")
                it as Array<V>
            }
            q = q.copyOf(newSize).also { it.fill(-1, t, newSize) }
        }
        keyArr[t] = key
        p!![t] = value
        q[t] = t
        t++
        count++
        return null
    }

    override fun clear() {
        b()
        keyArr.fill(null)
        p!!.fill(null as V)
        q.fill(-1)
        t = 0
        count = 0
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = object : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
            override val size: Int get() = count
            override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = EntriesItr(this@MapBuilder)
            override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = throw UnsupportedOperationException()
        }

    /** Walks used slots; remove() drops the last one returned. */
    abstract class Itr<K, V>(internal val map: MapBuilder<K, V>) {
        private var next = 0
        internal var last = -1

        fun hasNext(): Boolean {
            while (next < map.t && map.q[next] < 0) next++
            return next < map.t
        }

        internal fun advance(): Int {
            if (!hasNext()) throw NoSuchElementException()
            last = next++
            return last
        }

        fun remove() {
            check(last >= 0) { "Call next() before remove()." }
            map.i(last)
            last = -1
        }
    }

    class KeysItr<K>(map: MapBuilder<K, *>) : Itr<K, Any?>(map as MapBuilder<K, Any?>), MutableIterator<K> {
        @Suppress("UNCHECKED_CAST")
        override fun next(): K = map.keyArr[advance()] as K
    }

    class ValuesItr<V>(map: MapBuilder<*, V>) : Itr<Any?, V>(map as MapBuilder<Any?, V>), MutableIterator<V> {
        override fun next(): V = map.p!![advance()]
    }

    class EntriesItr<K, V>(map: MapBuilder<K, V>) : Itr<K, V>(map), MutableIterator<MutableMap.MutableEntry<K, V>> {
        override fun next(): MutableMap.MutableEntry<K, V> {
            val index = advance()
            @Suppress("UNCHECKED_CAST")
            return object : java.util.AbstractMap.SimpleEntry<K, V>(map.keyArr[index] as K, map.p!![index]) {
                override fun setValue(value: V): V {
                    map.b()
                    map.p!![index] = value
                    return super.setValue(value)
                }
            }
        }
    }
}
