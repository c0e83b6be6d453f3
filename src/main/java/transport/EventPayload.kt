/*
 * A named event and its data string, which EventStore keeps and TransportBackend sends in batches.
 */
package transport

class EventPayload(val name: String, val data: String)
