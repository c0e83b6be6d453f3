package app.dispatch

import processing.OutputSurface

/** Tells a consumer about an output surface. */
class OutputSurfaceEvent(val output: OutputSurface)
