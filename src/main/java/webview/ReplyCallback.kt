package webview

import io.flutter.plugin.common.BasicMessageChannel

/** Records each reply of a message channel in its counter. */
class ReplyCallback(val counter: ReplyCounter, val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        counter.onReply(reply)
    }
}
