/*
 * Creates threads through the JVM's default factory and renames each with a shared counter.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that names its threads "PlayBillingLibrary-" followed by a counter.
 */
public final class BillingThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    /**
     * getAndIncrement is atomic, so concurrent calls get distinct numbers: the first thread is
     * PlayBillingLibrary-1, the next PlayBillingLibrary-2.
     */
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        final Thread thread = defaultFactory.newThread(runnable);
        thread.setName("PlayBillingLibrary-" + threadCount.getAndIncrement());
        return thread;
    }
}
