package app.dispatch2

/** Sends responses into its mailbox. */
class ResponseSender(val mailbox: ResponseMailbox)
