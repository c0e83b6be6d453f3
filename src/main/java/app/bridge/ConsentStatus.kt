package app.bridge

/** Where a consent value came from. Each status is written as one character. */
enum class ConsentStatus(private val code: Char) {
    UNSET('-'),
    API('0'),
    INITIALIZATION('1'),
    MANIFEST('2'),
    TCF('3');

    companion object {
        @JvmStatic
        fun toChar(status: ConsentStatus): Char = status.code

        /** Any unknown character gives UNSET. */
        @JvmStatic
        fun fromChar(c: Char): ConsentStatus = values().firstOrNull { it.code == c } ?: UNSET
    }
}
