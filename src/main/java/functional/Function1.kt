/*
 * Callable taking one P1 argument and returning R through invoke.
 */
package functional

import kotlin.Function

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(arg: P1): R
}
