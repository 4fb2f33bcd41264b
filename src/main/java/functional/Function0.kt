/*
 * Callable with no arguments; invoke returns a result of type R.
 */
package functional

import kotlin.Function

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
