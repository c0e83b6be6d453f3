/*
 * Wraps one JsChannelApi, fixed at construction and exposed as api.
 */
package webview

class JsChannel(val api: JsChannelApi)
