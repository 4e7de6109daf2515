/*
 * Serializes a map as a flag byte of 0, then the entry count, then each key followed by its value,
 * and reads that form back into a MapBuilder. readResolve then hands the rebuilt map to Java
 * serialization in place of this holder.
 */
package app.util.mapviews

import java.io.Externalizable
import java.io.IOException
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput
import kotlinsupport.builders.MapBuilder

internal class SerializedMap(
    @JvmField var map: Map<*, *> = emptyMap<Any?, Any?>()
) : Externalizable {
    private fun readResolve(): Any = map

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        // Any flag other than 0, or a negative count, rejects the stream before any entries are
        // read.
        if (flags != 0.toByte()) throw InvalidObjectException("Unsupported flags value: $flags")
        val size = input.readInt()
        if (size < 0) throw InvalidObjectException("Illegal size value: $size.")
        val map = MapBuilder<Any, Any>(size)
        for (i in 0 until size) map.put(input.readObject(), input.readObject())

        map.b()
        map.z = true

        this.map = map
    }

    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        output.writeInt(map.size)
        for (entry in map) {
            output.writeObject(entry.key)
            output.writeObject(entry.value)
        }
    }

    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
