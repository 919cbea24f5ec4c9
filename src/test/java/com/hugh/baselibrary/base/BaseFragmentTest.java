package com.hugh.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import entities.NotifyUpdateEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import obj.CApplication;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class NotifyFgm extends BaseFragment {
        final List<String> tags = new ArrayList<>();

        @Override
        public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
            super.onNotifyUpdate(notifyUpdateEntity);
            tags.add(notifyUpdateEntity.getNotifyTag());
        }
    }

    @Before
    public void setUp() {
        CApplication.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the fragment the way startFragmentActivity does: the host activity is the one the
     * manifest names for the host action.
     */
    private static ActivityController<? extends Activity> host(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void delayedNotifyReachesOnNotifyUpdateUntilDestroyed() throws Exception {
        NotifyFgm fgm = new NotifyFgm();
        ActivityController<? extends Activity> controller = host(base.BaseActivity.getHostIntent(RuntimeEnvironment.getApplication(), fgm));

        fgm.sendNotifyUpdateThis("notify_create", null, 1000L);
        idleFor(999);
        assertTrue(fgm.tags.isEmpty());
        idleFor(1);
        assertEquals(1, fgm.tags.size());
        assertEquals("notify_create", fgm.tags.get(0));

        // onDestroy removes the fragment from NotifyManager, which drops what is still pending
        fgm.sendNotifyUpdateThis("notify_late", null, 1000L);
        controller.destroy();
        idleFor(2000);
        assertEquals(1, fgm.tags.size());
    }
}
