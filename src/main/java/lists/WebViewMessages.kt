package lists

object WebViewMessages {
    /** The items, in order, as the message list of a channel call. */
    fun listOf(vararg items: Any?): List<Any?> = items.toList()
}
