package webview

typealias InstanceRegistry = InstanceManager
