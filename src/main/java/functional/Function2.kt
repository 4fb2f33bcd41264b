/*
 * Callable taking two arguments, P1 and P2, returning R through invoke.
 */
package functional

import kotlin.Function

interface Function2<in P1, in P2, out R> : Function<R> {
    operator fun invoke(arg1: P1, arg2: P2): R
}
