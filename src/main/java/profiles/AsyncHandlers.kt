package profiles

typealias AsyncHandlers = util.HandlerFactory
