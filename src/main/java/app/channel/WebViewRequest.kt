package app.channel

/** The options Dart sends to initialize an app. */
class WebViewRequest(
    val apiKey: String?,
    val appId: String?,
    val databaseUrl: String?,
    val trackingId: String?,
    val messagingSenderId: String?,
    val storageBucket: String?,
    val projectId: String?,
    val authDomain: String?
)
