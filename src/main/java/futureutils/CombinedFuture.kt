package futureutils

typealias CombinedFuture<T> = java.util.concurrent.CompletableFuture<T>
