package app.channel

import firebase.Options

/** What an initialized app reports back: its name and options. */
class InitializeResponse(val name: String, val options: Options)
