package replies

typealias ReplyDispatcher = webview.ReplyCallback
