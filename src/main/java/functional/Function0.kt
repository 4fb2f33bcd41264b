package functional

import u7.Function

interface Function0<out R> : Function<R> {
    operator fun invoke(): R
}
