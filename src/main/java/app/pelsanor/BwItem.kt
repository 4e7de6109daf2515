/*
 * Holds a phone, an integer type, a mutable name and an optional comment.
 */
package app.pelsanor

data class BwItem(val phone: String, val type: Int, var name: String, val comment : String?) {

    override fun toString(): String = "BwItemClass(phone=$phone, type=$type, name=$name, comment=$comment)"
}
