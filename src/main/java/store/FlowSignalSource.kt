package store

import kotlinx.coroutines.flow.Flow

/** A SignalFlowSource over a given flow: collectWith calls the block on each value. */
class FlowSignalSource(override val data: Flow<*>) : SignalFlowSource {
    override suspend fun collectWith(block: suspend (Any?) -> Any?): Any? {
        data.collect { block(it) }
        return null
    }
}
