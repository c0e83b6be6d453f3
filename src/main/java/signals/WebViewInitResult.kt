/*
 * A marker type with no members, so its instances carry no data beyond their type.
 */
package signals

class WebViewInitResult
