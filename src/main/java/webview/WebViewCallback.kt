package webview

typealias WebViewCallback = ReplyCounter
