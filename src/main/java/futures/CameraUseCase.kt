package futures

import java.util.concurrent.CompletableFuture

/** The outcome of a camera use case. */
class CameraUseCase : CompletableFuture<Any?>()
