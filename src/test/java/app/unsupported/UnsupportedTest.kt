/*
 * Checks that ParsedRecord and ParsedEnvelope copy each field from their builder sources and throw
 * ClassCastException when a field holds the wrong type. It also checks that each
 * UnsupportedHandler object, when its class is first initialised, adds its field bindings to
 * AppContext's global list exactly once, tagged from 1 upward, and that every value passed to
 * handle is rejected with AppContext's unsupported error.
 */
package app.unsupported

import builder.RecordBuilder
import content.LegacyContentSource
import dispatch.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import property.ConditionalProperty

class UnsupportedTest {
    @Test
    fun parsedRecordsCopyTheirSourcesAndRejectWrongTypes() {
        val header = RecordHeader()
        val raw = RecordBuilder().apply { sequence = 7L; this.header = header; flags = 1; limit = 9 }
        // Fields not set on the builder come through as null.
        val record = ParsedRecord(raw)
        assertEquals(listOf(7L, header, null, 1, null, null, 9),
            listOf(record.sequence, record.header, record.payload, record.flags, record.status, record.retries, record.limit))
        val fields = LegacyContentSource().apply { source = EnvelopeSource(); this.record = record }
        val envelope = ParsedEnvelope(fields)
        assertSame(fields.source, envelope.source)
        assertSame(record, envelope.record)
        assertNull(envelope.target)

        // Putting a String into status makes the record constructor fail.
        raw.status = "1"
        assertThrows(ClassCastException::class.java) { ParsedRecord(raw) }
        // Likewise, a source in target makes the envelope constructor fail.
        fields.target = EnvelopeSource()
        assertThrows(ClassCastException::class.java) { ParsedEnvelope(fields) }
    }

    @Test
    fun handlersRejectEveryValueAndRegisterTheirBindingsOnceInOrder() {
        // Pairs of handler class suffix and the number of bindings its class initialisation must
        // add, split on spaces and taken two at a time.
        val counts = "G0 5 G1 3 G2 2 H0 3 H1 1 H2 3 I0 4 I2 7 J0 3 J1 7 J2 12 K0 4 K1 9 K2 2 L0 3 L1 4 L2 5 M0 5 M1 4 M2 1 N0 1 N1 2 N2 2"
        for ((name, count) in counts.split(" ").chunked(2)) {
            // The registered list is global and grows across handlers, so each check measures only
            // what this class adds.
            val before = AppContext.registered.size
            val cls = Class.forName("app.unsupported.UnsupportedHandler$name")
            // Class.forName initialises the class, which is when its bindings get registered;
            // INSTANCE is then read from the Kotlin object.
            val handler = cls.getField("INSTANCE").get(null) as ConditionalProperty
            val added = AppContext.registered.subList(before, AppContext.registered.size).map { it as Bindings }
            // Tags must run from 1 to count with no gaps; the class suffix is the failure message.
            assertEquals(name, (1..count.toInt()).toList(), added.map { it.binding.tag })
            added.forEach { assertSame(FieldTag::class.java, it.type); assertSame(Scope.DEFAULT, it.binding.scope) }

            // Any value passed to handle throws, with the same message that AppContext.unsupported
            // builds for it.
            val error = assertThrows(UnsupportedOperationException::class.java) { handler.handle("v$name", null) }
            assertEquals(AppContext.unsupported("v$name").message, error.message)
            // Loading the class again must not register anything more, since static initialisation
            // runs only once.
            Class.forName(cls.name)
            assertEquals(before + count.toInt(), AppContext.registered.size)
        }
    }
}
