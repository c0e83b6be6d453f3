/*
 * Keeps an ApiRegistrar, through which the instance manager, messenger and codec are reached.
 */
package webview

class JsChannelApi(val registrar: ApiRegistrar)
