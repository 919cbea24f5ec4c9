/*
 * Runs BaseFragment subclasses inside their host activities under Robolectric and checks what the
 * base class provides: views injected and clicks routed from annotations, navigation through
 * startFragmentActivity, delayed notifications reaching onNotifyUpdate, and field validation with
 * a toast. Each test builds the intent with BaseActivity.getHostIntent, lets the package manager
 * pick the activity class for it, and sets that activity up. Timed behaviour is driven by
 * advancing the main looper's clock rather than by waiting.
 */
package com.hugh.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import annotations.ViewAnnotation;

import com.seltalia.R;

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

import org.robolectric.shadows.ShadowToast;

import view.CEditText;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Records each notification tag in arrival order, after the base handling has run.
     */
    public static class NotifyFgm extends BaseFragment {
        final List<String> tags = new ArrayList<>();

        @Override
        public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
            super.onNotifyUpdate(notifyUpdateEntity);
            tags.add(notifyUpdateEntity.getNotifyTag());
        }
    }

    /**
     * Three click sources are wired here: a found view flagged click, an id named on the onCreate
     * annotation, and a found view without the flag that must stay silent.
     */
    public static class ClickFgm extends BaseFragment {
        @ViewAnnotation.FindAnnotation(id = R.id.et_product_count)
        EditText mEtCount;
        @ViewAnnotation.FindAnnotation(id = R.id.v_add, click = true)
        View mVwAdd;
        final List<Integer> clicked = new ArrayList<>();

        @Override
        @ViewAnnotation.ClickAnnotation(id = R.id.v_delete)
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.cell_product_size);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onViewClick(View v) {
            super.onViewClick(v);
            clicked.add(v.getId());
        }
    }

    /**
     * The content field must not be empty, and the string resource is the name the failure toast
     * shows.
     */
    public static class ValidFgm extends BaseFragment {
        @ViewAnnotation.FindAnnotation(id = R.id.et_app_content)
        @ViewAnnotation.ValidAnnotation(empty = false, name = R.string.str_app_input_content)
        public CEditText mEtContent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.lyo_btn_dialog);
            super.onCreate(savedInstanceState);
        }
    }

    /** Sends notify_create from onCreate, as the tab screens do, and notes whether its view was laid out. */
    public static class CreateNotifyFgm extends BaseFragment {
        /**
         * Stays null until a notification arrives, then records whether the content view had been
         * laid out at that moment.
         */
        Boolean laidOut;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.cell_product_size);
            super.onCreate(savedInstanceState);
            sendNotifyUpdateThis("notify_create");
        }

        @Override
        public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
            super.onNotifyUpdate(notifyUpdateEntity);
            laidOut = getContentView().isLaidOut();
        }
    }

    @Before
    public void setUp() {
        // Set before every test so that code reading CApplication.appContext finds the Robolectric
        // application.
        CApplication.appContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the fragment the way startFragmentActivity does: the host activity is the one the
     * manifest names for the host action.
     */
    private static ActivityController<? extends Activity> host(Intent intent) throws Exception {
        // Resolves the intent against the test manifest, then builds the activity it names and
        // runs it through setup to the resumed, visible state.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, running every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startFragmentActivityShowsInstanceWithInjectedViewsAndClicks() throws Exception {
        NotifyFgm first = new NotifyFgm();
        Activity firstActivity = host(base.BaseActivity.getHostIntent(RuntimeEnvironment.getApplication(), first)).get();

        ClickFgm fgm = new ClickFgm();
        first.startFragmentActivity(fgm);
        // Right after the start, the fragment reports an operate conflict, before the new activity
        // has been built.
        assertTrue(first.hasOperateConflict());
        // The started intent is read back from the first activity and hosted the same way, so
        // ClickFgm gets its own activity.
        Activity activity = host(shadowOf(firstActivity).getNextStartedActivity()).get();

        assertSame(activity, fgm.getActivity());
        assertSame(fgm.getContentView(), fgm.getView());
        assertSame(fgm.findViewById(R.id.et_product_count), fgm.mEtCount);
        fgm.mVwAdd.performClick();
        fgm.findViewById(R.id.v_delete).performClick();
        // Three clicks give only two records, because the edit text was injected without click =
        // true; onViewClick sees v_add and then v_delete, in that order.
        fgm.mEtCount.performClick();
        assertEquals(2, fgm.clicked.size());
        assertEquals(R.id.v_add, (int) fgm.clicked.get(0));
        assertEquals(R.id.v_delete, (int) fgm.clicked.get(1));
    }

    @Test
    public void delayedNotifyReachesOnNotifyUpdateUntilDestroyed() throws Exception {
        NotifyFgm fgm = new NotifyFgm();
        ActivityController<? extends Activity> controller = host(base.BaseActivity.getHostIntent(RuntimeEnvironment.getApplication(), fgm));

        fgm.sendNotifyUpdateThis("notify_create", null, 1000L);
        // At 999 ms the 1000 ms delay has not yet run out, and one more millisecond delivers the
        // notification.
        idleFor(999);
        assertTrue(fgm.tags.isEmpty());
        idleFor(1);
        assertEquals(1, fgm.tags.size());
        assertEquals("notify_create", fgm.tags.get(0));

        // onDestroy removes the fragment from NotifyManager, which drops what is still pending
        fgm.sendNotifyUpdateThis("notify_late", null, 1000L);
        // Destroying the activity within the delay means the second tag never arrives, even after
        // 2000 ms.
        controller.destroy();
        idleFor(2000);
        assertEquals(1, fgm.tags.size());
    }

    @Test
    public void notifyFromOnCreateArrivesOnceTheScreenIsLaidOut() throws Exception {
        CreateNotifyFgm fgm = new CreateNotifyFgm();
        host(base.BaseActivity.getHostIntent(RuntimeEnvironment.getApplication(), fgm));
        // Emptying the looper lets the notification posted during onCreate run; TRUE shows it ran
        // after layout, while null would mean it never arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, fgm.laidOut);
    }

    @Test
    public void validShowsTheFailureAndChecksOnlyTheGivenId() throws Exception {
        ValidFgm fgm = new ValidFgm();
        host(base.BaseActivity.getHostIntent(RuntimeEnvironment.getApplication(), fgm));

        // The id of a view without a ValidAnnotation passes, so valid(id) checks only that view
        // and not the empty content field.
        assertTrue(fgm.valid(R.id.tv_app_title));
        // The call without arguments checks the empty content field and fails, and the toast text
        // includes its resource name.
        assertFalse(fgm.valid());
        String name = RuntimeEnvironment.getApplication().getString(R.string.str_app_input_content);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(name));
        fgm.mEtContent.setText("abc");
        assertTrue(fgm.valid(R.id.et_app_content));
    }
}
