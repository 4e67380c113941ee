package jet.server.cache.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadExecutorTest {

    @Test
    public void aRunThatThrowsDoesNotStopTheLaterRuns() throws Exception {
        ThreadExecutor executor = new ThreadExecutor(new ThreadCreator() {
            public Thread create(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }
        });
        final CountDownLatch runs = new CountDownLatch(2);
        try {
            executor.executePeriodically(10, new Runnable() {
                public void run() {
                    runs.countDown();
                    if (runs.getCount() == 1)
                        throw new IllegalStateException("first run fails");
                }
            }, true);
            assertTrue(runs.await(5, TimeUnit.SECONDS));
        } finally {
            executor.shutDown();
        }
    }
}
