package manager.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import entities.NotifyUpdateEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tagged notifications between screens. A notification goes to every registered receiver of a
 * class, or to one receiver, and is always delivered on the main thread, after the current work.
 */
public class NotifyManager {
    public interface INotify {
        void onNotifyUpdate(NotifyUpdateEntity entity);
    }

    private static final List<INotify> receivers = new CopyOnWriteArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void addNotify(INotify receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /**
     * Also drops the notifications still pending for this receiver.
     */
    public static void removeNotify(INotify receiver) {
        receivers.remove(receiver);
        handler.removeCallbacksAndMessages(receiver);
    }

    public static void sendNotify(Class<?> target, String tag) {
        sendNotify(target, tag, null, 0);
    }

    public static void sendNotify(Class<?> target, String tag, Object obj) {
        sendNotify(target, tag, obj, 0);
    }

    /**
     * Tag only, delivered after delayMillis.
     */
    public static void sendNotify(Class<?> target, String tag, long delayMillis) {
        sendNotify(target, tag, null, delayMillis);
    }

    /**
     * Receivers are matched when the notification is delivered, not when it is sent.
     */
    public static void sendNotify(final Class<?> target, String tag, Object obj, long delayMillis) {
        final NotifyUpdateEntity entity = new NotifyUpdateEntity(tag, obj);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (INotify receiver : receivers) {
                    if (target.isInstance(receiver)) {
                        receiver.onNotifyUpdate(entity);
                    }
                }
            }
        }, delayMillis);
    }

    public static void sendNotify(final INotify target, String tag, Object obj, long delayMillis) {
        final NotifyUpdateEntity entity = new NotifyUpdateEntity(tag, obj);
        // The receiver is the token, so removeNotify can cancel it.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                target.onNotifyUpdate(entity);
            }
        }, target, SystemClock.uptimeMillis() + delayMillis);
    }
}
