/*
 * Builds RxJava's standard schedulers once, when this class is first loaded, and hands out the
 * single and io ones through the plugin hooks. Every scheduler except trampoline is created
 * through an RxJavaPlugins init method that is given a supplier. With no init handler installed,
 * the supplier is called and returns its holder's instance; an installed handler may supply a
 * different scheduler. Each holder class creates its scheduler once, when the holder is first
 * touched.
 */
package app.rx;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class Schedulers {

    static final Scheduler newThread;
    static final Scheduler single;
    static final Scheduler ioScheduler;
    static final Scheduler trampoline;
    static final Scheduler computation;

    static {
        newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadSupplier());
        single = RxJavaPlugins.initSingleScheduler(new SingleSupplier());
        ioScheduler = RxJavaPlugins.initIoScheduler(new IoSupplier());
        // Trampoline runs work on the calling thread, so the shared library instance is used
        // directly, without an init hook.
        trampoline = TrampolineScheduler.instance();
        computation = RxJavaPlugins.initComputationScheduler(new ComputationSupplier());
    }

    /**
     * Returns the stored scheduler passed through RxJavaPlugins.onSingleScheduler on every call, not
     * the field itself.
     */
    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(single);
    }

    /**
     * Like single(), the io field passes through RxJavaPlugins.onIoScheduler on every call, so an
     * installed handler can substitute another scheduler each time.
     */
    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }


    static final class SingleSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return SingleHolder.instance;
        }
    }

    static final class NewThreadSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }

    static final class ComputationSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class IoSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }


    /**
     * A holder's static field is created on first access to the holder, which happens when the
     * matching supplier's get runs.
     */
    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }

    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }
}
