package app.rx;

import j7.g_2;
import k7.h_2;
import r7.a_2;

public final class Schedulers {

    static final g_2 newThread;
    static final g_2 single;
    static final g_2 ioScheduler;
    static final g_2 trampoline;
    static final g_2 computation;

    static {
        newThread = a_2.h(new NewThreadSupplier());
        single = a_2.e(new SingleSupplier());
        ioScheduler = a_2.f(new IoSupplier());
        // The trampoline scheduler is taken directly, without a supplier or holder.
        trampoline = io.reactivex.rxjava3.internal.schedulers.g_2.d();
        computation = a_2.g(new ComputationSupplier());
    }

    /**
     * Returns the stored scheduler passed through a_2.k on every call, not the field itself.
     */
    public static g_2 single() {
        return a_2.k(single);
    }

    public static g_2 io() {
        return a_2.m(ioScheduler);
    }


    static final class SingleSupplier implements h_2<g_2> {
        @Override
        public g_2 get() {
            return SingleHolder.instance;
        }
    }

    static final class NewThreadSupplier implements h_2<g_2> {
        @Override
        public g_2 get() {
            return NewThreadHolder.instance;
        }
    }

    static final class ComputationSupplier implements h_2<g_2> {
        @Override
        public g_2 get() {
            return ComputationHolder.instance;
        }
    }

    static final class IoSupplier implements h_2<g_2> {
        @Override
        public g_2 get() {
            return IoHolder.instance;
        }
    }


    /**
     * Holder idiom: the JVM initialises this class once, on first use, so instance is created
     * lazily and only once.
     */
    static final class ComputationHolder {
        static final g_2 instance = new io.reactivex.rxjava3.internal.schedulers.c_2();
    }

    static final class IoHolder {
        static final g_2 instance = new io.reactivex.rxjava3.internal.schedulers.b_2();
    }

    static final class SingleHolder {
        static final g_2 instance = new io.reactivex.rxjava3.internal.schedulers.a_2();
    }

    static final class NewThreadHolder {
        static final g_2 instance = new io.reactivex.rxjava3.internal.schedulers.f_2();
    }
}
