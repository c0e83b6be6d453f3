package util.search

object SortedArrays {

    @JvmField
    val emptyInts = IntArray(0)

    @JvmField
    val emptyObjects = arrayOfNulls<Any>(0)

    // Returns the index of key, or the bitwise complement of its insertion point.
    @JvmStatic
    fun binarySearch(size: Int, key: Int, array: IntArray): Int {
        // Only the first size elements are searched, and they must be sorted ascending.
        var hi = size - 1
        var lo = 0
        while (lo <= hi) {
            // ushr keeps the midpoint non-negative even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            if (midVal < key) {
                lo = mid + 1
            } else {
                if (midVal <= key) {
                    return mid
                }
                hi = mid - 1
            }
        }
        // lo.inv() equals -(lo + 1). For example, insertion point 3 returns -4, so any negative
        // result means the key was not found.
        return lo.inv()
    }

    // Returns the index of key, or the bitwise complement of its insertion point.
    @JvmStatic
    fun binarySearch(array: LongArray, size: Int, key: Long): Int {
        var hi = size - 1
        var lo = 0
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            if (midVal < key) {
                lo = mid + 1
            } else if (midVal <= key) {
                return mid
            } else {
                hi = mid - 1
            }
        }
        return lo.inv()
    }
}
