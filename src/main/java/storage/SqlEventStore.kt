/*
 * Stores events in one SQLite table keyed by backend name. persist appends a row, loadBatch reads
 * a backend's rows in insertion order, and removeBatch deletes all of that backend's rows. execute
 * wraps a job in a transaction, so a load, send and remove done inside it, as Uploader does,
 * commit together or roll back together.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import persistence.EventStore
import transport.EventPayload
import transport.TransportContext

/** An EventStore over one SQLite table, events(_id, backend_name, event_name, payload). */
class SqlEventStore(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1), EventStore {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, backend_name TEXT NOT NULL, " +
                "event_name TEXT NOT NULL, payload TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** Runs job inside a transaction; it is committed only when job returns normally. */
    fun execute(job: Runnable) {
        val db = writableDatabase
        db.beginTransaction()
        // If job throws, setTransactionSuccessful is skipped, so endTransaction rolls everything
        // back and the exception propagates to the caller.
        try {
            job.run()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun persist(ctx: TransportContext, payload: EventPayload) {
        writableDatabase.execSQL(
            "INSERT INTO events (backend_name, event_name, payload) VALUES (?, ?, ?)",
            arrayOf(ctx.backendName, payload.name, payload.data)
        )
    }

    /**
     * Returns an empty list when the backend has no rows; ORDER BY _id keeps insertion order
     * because AUTOINCREMENT ids only grow.
     */
    override fun loadBatch(ctx: TransportContext): List<EventPayload> {
        val batch = ArrayList<EventPayload>()
        readableDatabase.rawQuery(
            "SELECT event_name, payload FROM events WHERE backend_name = ? ORDER BY _id",
            arrayOf(ctx.backendName)
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // The column indexes follow the SELECT order: 0 is event_name and 1 is payload.
                batch.add(EventPayload(cursor.getString(0), cursor.getString(1)))
            }
        }
        return batch
    }

    override fun removeBatch(ctx: TransportContext) {
        writableDatabase.execSQL("DELETE FROM events WHERE backend_name = ?", arrayOf(ctx.backendName))
    }

    companion object {
        private const val DATABASE_NAME = "events.db"
    }
}
