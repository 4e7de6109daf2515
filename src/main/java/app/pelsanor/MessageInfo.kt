/*
 * Holds a message's id, title, text, button and url, defaulting to zero or empty strings.
 */
package app.pelsanor

data class MessageInfo(
    var messageId: Int = 0,
    var title: String = "",
    var text: String = "",
    var button: String = "",
    var url: String = ""
) {

    override fun toString(): String =
        "MessageClass(id=$messageId, title=$title, text=$text, button=$button, url=$url)"
}
