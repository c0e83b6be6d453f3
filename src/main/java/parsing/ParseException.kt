/*
 * An unchecked exception that carries only a message; createEnumSet throws it for unsupported
 * types.
 */
package parsing

class ParseException(message: String) : RuntimeException(message)
