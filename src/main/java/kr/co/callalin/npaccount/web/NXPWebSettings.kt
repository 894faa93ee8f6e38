package kr.co.callalin.npaccount.web

/**
 * The engine's settings of an in-game web view (JSON): its margins from the screen's edges (dp)
 * and a tag of the engine's own.
 */
class NXPWebSettings {
    var margins: Margins? = null
    var tag: String? = null

    class Margins(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)
}
