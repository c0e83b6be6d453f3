/*
 * A source of values as a flow, with a suspending collectWith that hands each value to a block.
 */
package store

import kotlinx.coroutines.flow.Flow

interface SignalFlowSource {
    val data: Flow<*>

    suspend fun collectWith(block: suspend (Any?) -> Any?): Any?
}
