/*
 * The two upload priority levels a TransportContext carries: DEFAULT and HIGHEST.
 */
package priority

enum class UploadPriority {
    DEFAULT,
    HIGHEST
}
