/*
 * Tests NotifyManager's registry and dispatch. Receivers are added, then notifications go to a
 * class or to a single instance, optionally after a delay. Delivery happens only when the test
 * idles Robolectric's main looper. Receiver records each entity and whether it arrived on the main
 * thread. The registry is static, so every receiver registered through register() is removed in
 * tearDown, which keeps the tests independent.
 */
package manager.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import entities.NotifyUpdateEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {

    static class Receiver implements NotifyManager.INotify {
        /**
         * got keeps the arrival order. onMain is ANDed on each call, so a single delivery off the
         * main thread leaves it false for good.
         */
        final List<NotifyUpdateEntity> got = new ArrayList<>();
        boolean onMain = true;

        @Override
        public void onNotifyUpdate(NotifyUpdateEntity entity) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            got.add(entity);
        }
    }

    /**
     * A subtype used to show that a class target matches subclasses. Sending to Receiver.class
     * reaches it, while sending to OtherReceiver.class skips plain Receivers.
     */
    static class OtherReceiver extends Receiver {
    }

    private final List<Receiver> registered = new ArrayList<>();

    private <T extends Receiver> T register(T r) {
        NotifyManager.addNotify(r);
        registered.add(r);
        return r;
    }

    @After
    public void tearDown() {
        for (Receiver r : registered) NotifyManager.removeNotify(r);
    }

    /**
     * Runs the tasks already due on the main looper. Notifications are queued there instead of
     * calling receivers directly.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classTargetReachesEveryInstanceOnMainThread() throws Exception {
        final Receiver a = register(new Receiver());
        final Receiver b = register(new Receiver());
        Receiver other = register(new OtherReceiver());
        final Object payload = new Object();

        // Sent from another thread, so onMain shows that delivery moves to the main looper. join()
        // makes sure the send has happened before idle() runs.
        Thread sender = new Thread(() -> NotifyManager.sendNotify(Receiver.class, "notify_a", payload));
        sender.start();
        sender.join();
        idle();

        // OtherReceiver is a Receiver too, so all three get it.
        for (Receiver r : new Receiver[]{a, b, other}) {
            assertEquals(1, r.got.size());
            assertEquals("notify_a", r.got.get(0).getNotifyTag());
            assertSame(payload, r.got.get(0).obj);
            assertTrue(r.onMain);
        }

        NotifyManager.sendNotify(OtherReceiver.class, "notify_b");
        idle();
        assertEquals(1, a.got.size());
        // The second entry of other, read through the notifyTag field instead of getNotifyTag.
        assertEquals("notify_b", other.got.get(1).notifyTag);
    }

    @Test
    public void instanceTargetReachesOnlyThatReceiver() {
        Receiver a = register(new Receiver());
        Receiver b = register(new Receiver());

        // The trailing 0 is the delay. Even with zero delay, the notification waits for idle().
        NotifyManager.sendNotify(a, "notify_self", "x", 0);
        idle();

        assertEquals(1, a.got.size());
        assertEquals("x", a.got.get(0).obj);
        assertEquals(0, b.got.size());
    }

    @Test
    public void delayedNotifyWaitsForItsTime() {
        Receiver a = register(new Receiver());

        // Delays of 1000 and 2000 ms. After 1000 ms only the first has arrived, and after another
        // 1000 ms the second arrives, so each one waits for its own time.
        NotifyManager.sendNotify(Receiver.class, "notify_later", null, 1000);
        NotifyManager.sendNotify(a, "notify_self_later", null, 2000);
        idle();
        assertEquals(0, a.got.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, a.got.size());
        assertEquals("notify_later", a.got.get(0).getNotifyTag());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, a.got.size());
        assertEquals("notify_self_later", a.got.get(1).getNotifyTag());
    }

    @Test
    public void removedReceiverGetsNothingMore() {
        Receiver a = register(new Receiver());
        Receiver b = register(new Receiver());

        NotifyManager.sendNotify(a, "notify_self_later", null, 500);
        NotifyManager.sendNotify(Receiver.class, "notify_later", null, 500);
        // Removing a also drops the notifications already queued for it. b still gets both the
        // delayed class-wide one and the immediate one, which makes 2.
        NotifyManager.removeNotify(a);
        NotifyManager.sendNotify(Receiver.class, "notify_now");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(0, a.got.size());
        assertEquals(2, b.got.size());
    }
}
