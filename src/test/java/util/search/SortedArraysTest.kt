package util.search

import org.junit.Assert.assertEquals
import org.junit.Test

class SortedArraysTest {
    @Test
    fun findsKeysAndInsertionPoints() {
        // Only the first four elements count; the 1 after them is not searched.
        val ints = intArrayOf(10, 20, 30, 40, 1)
        val longs = longArrayOf(10L, 20L, 30L, 40L, 1L)
        for ((key, expected) in listOf(30 to 2, 10 to 0, 5 to -1, 25 to -3, 50 to -5, 1 to -1)) {
            assertEquals(expected, SortedArrays.binarySearch(4, key, ints))
            assertEquals(expected, SortedArrays.binarySearch(longs, 4, key.toLong()))
        }
    }
}
