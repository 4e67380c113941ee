package jet.server.event.util;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A queue with one worker: an item whose call-back throws does not stop the items after it.
 */
public class ActiveQueueTest {

	@Test
	public void anItemAfterAFailingOneIsStillHandled() throws Exception {
		final CountDownLatch handled = new CountDownLatch(1);
		ActiveQueue queue = new ActiveQueue(new ActiveQueue.CallBack() {
			public void method(Object o) {
				if ("bad".equals(o))
					throw new IllegalStateException("bad item");
				handled.countDown();
			}
		}, 1);
		queue.activate();
		queue.enqueue("bad", 0);
		queue.enqueue("good", 0);
		assertTrue(handled.await(10, TimeUnit.SECONDS));
		queue.destroy();
	}
}
