/*
 * Enum with a single constant, BANNER, for an ad format.
 */
package format

enum class AdFormat {
    BANNER,
}
