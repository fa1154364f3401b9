/*
 * Orders Pair elements ascending by their second component read as a Long, and any other element
 * type throws ClassCastException.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import java.util.Comparator

class LiveFavoriteSortComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            ((a as Pair<*, *>).second as Number).toLong(),
            ((b as Pair<*, *>).second as Number).toLong()
        )
    }
}
