/*
 * Holds seven nullable app option strings, read-only after construction.
 */
package firebase

class Options(
    val appId: String?,
    val apiKey: String?,
    val databaseUrl: String?,
    val trackingId: String?,
    val messagingSenderId: String?,
    val storageBucket: String?,
    val projectId: String?
)
