/*
 * Describes one call's phone with date, company, type and typeData, plus optional contactName,
 * simNum and timestamp strings; @JvmField exposes type and typeData to Java as plain fields.
 */
package app.pelsanor

data class PhoneRecord(
    val phone: String,
    val date: String,
    var company: String,
    @JvmField var type: String,
    @JvmField var typeData: String,
    val contactName : String? = null,
    val simNum : String? = null,
    val timestamp : String? = null,
    var isOnline : Boolean = false) {

    override fun toString(): String =
        "PhoneClass(phone=$phone, date=$date, company=$company, type=$type, typeData=$typeData, " +
            "contactName=$contactName, simNum=$simNum, timestamp=$timestamp, isOnline=$isOnline)"
}
