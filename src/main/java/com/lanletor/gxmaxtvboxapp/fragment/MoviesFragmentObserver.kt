/*
 * Adapts a Kotlin function into a LiveData Observer that passes each changed value straight to
 * that function.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class MoviesFragmentObserver : Observer<Any?>, FunctionAdapter {
    private val function: (Any?) -> Unit

    constructor(function: (Any?) -> Unit) {
        this.function = function
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both use the wrapped function. Two wrappers of the same function
     * therefore match as a single observer in lookups and removal.
     */
    override fun equals(other: Any?): Boolean {
        val thisFun = functionDelegate
        if (other is Observer<*> && other is FunctionAdapter) {
            val otherFun = other.functionDelegate
            return thisFun == otherFun
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
