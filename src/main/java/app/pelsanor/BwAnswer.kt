/*
 * Pairs a who string with an integer status; equality and hashing use both fields, so matching
 * pairs act as one key.
 */
package app.pelsanor

class BwAnswer (val who : String, val status : Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BwAnswer) return false
        return status == other.status && who == other.who
    }

    override fun hashCode(): Int = status.hashCode() * 31 + who.hashCode()

    override fun toString(): String = "BwAnswer(status=$status, who=$who)"
}
