package webview

/** Counts the replies it gets, keeping the last. */
class ReplyCounter(val kind: Int) {
    var count = 0
        private set
    var lastReply: Any? = null
        private set

    @Synchronized
    fun onReply(reply: Any?) {
        count++
        lastReply = reply
    }
}
