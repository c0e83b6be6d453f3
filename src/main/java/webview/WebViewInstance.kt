/*
 * Holds the WebViewHost it was built with, fixed as host.
 */
package webview

class WebViewInstance(val host: WebViewHost)
