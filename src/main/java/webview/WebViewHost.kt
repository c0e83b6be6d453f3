/*
 * Keeps a MessageHost, which carries the instance manager, messenger and codec.
 */
package webview

class WebViewHost(val messageHost: MessageHost)
