/*
 * Marker interface: an Executor adding no methods of its own.
 */
package executor

import java.util.concurrent.Executor

interface CaptureExecutor : Executor
