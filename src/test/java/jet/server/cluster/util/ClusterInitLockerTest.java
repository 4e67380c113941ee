package jet.server.cluster.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jet.server.BehindLicenceCheck;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, on this member's map (no cluster licence, so MapFactory gives the
 * local map): one caller of a name initializes it, the others wait for it.
 */
public class ClusterInitLockerTest {

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile().getCanonicalFile();
        new File(home, "bin").mkdirs();
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
    }

    /** Callers that ask for a new name at the same time: exactly one of them gets false. */
    @Test
    public void oneCallerInitializesANameAskedForAtTheSameTime() throws Exception {
        final int callers = 8;
        ExecutorService pool = Executors.newFixedThreadPool(callers);
        try {
            for (int n = 0; n < 200; n++) {
                final String name = "same-time-" + n;
                final CyclicBarrier start = new CyclicBarrier(callers);
                final AtomicInteger initializers = new AtomicInteger();
                Future[] done = new Future[callers];
                for (int i = 0; i < callers; i++) {
                    done[i] = pool.submit(new Callable<Object>() {
                        public Object call() throws Exception {
                            start.await();
                            if (!ClusterInitLocker.hasInited(name)) {
                                initializers.incrementAndGet();
                                ClusterInitLocker.setInited(name);
                            }
                            return null;
                        }
                    });
                }
                for (Future f : done)
                    f.get(10, TimeUnit.SECONDS);
                assertEquals(name, 1, initializers.get());
            }
        } finally {
            pool.shutdownNow();
        }
    }

    /** A caller waiting on a name whose initializer cancels takes the initialization over. */
    @Test
    public void aWaitingCallerInitializesANameThatIsCancelled() throws Exception {
        final String name = "cancelled";
        assertFalse(ClusterInitLocker.hasInited(name));
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            final Thread[] waiter = new Thread[1];
            Future<Boolean> inited = pool.submit(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    waiter[0] = Thread.currentThread();
                    return ClusterInitLocker.hasInited(name);
                }
            });
            while (waiter[0] == null || waiter[0].getState() != Thread.State.WAITING)
                Thread.sleep(10);
            ClusterInitLocker.cancelInit(name);
            assertFalse(inited.get(10, TimeUnit.SECONDS));
        } finally {
            pool.shutdownNow();
        }
    }
}
