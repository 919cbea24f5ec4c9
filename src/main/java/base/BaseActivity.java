package base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that shows one fragment in a container.
 * A fragment handed through getHostIntent is shown instead of setFragment()'s.
 */
public abstract class BaseActivity extends Activity {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Id of the fragment container.
     */
    public static final int CONTAINER_ID = 0x00f00001;

    /**
     * Action of the activity that hosts fragments handed by getHostIntent; the app's manifest names it.
     */
    public static final String ACTION_HOST = "base.action.FRAGMENT_HOST";

    public static final String EXTRA_FRAGMENT = "base.extra.FRAGMENT";

    /**
     * Fragments waiting for their host activity, by key.
     */
    private static final Map<String, Fragment> hostFragments = new HashMap<>();

    private static int hostKey = 0;

    /**
     * Activities created and not yet destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    private OnBackPressedListener backPressedListener;

    /**
     * Intent that starts the host activity showing this fragment instance.
     */
    public static Intent getHostIntent(Context context, Fragment fragment) {
        String key;
        synchronized (hostFragments) {
            key = "" + (++hostKey);
            hostFragments.put(key, fragment);
        }
        Intent intent = new Intent(ACTION_HOST);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FRAGMENT, key);
        return intent;
    }

    /**
     * Finishes every activity still alive.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);

        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);

        // After a recreation the FragmentManager restores the fragments itself.
        if (savedInstanceState == null) {
            Fragment fragment = null;
            String key = getIntent().getStringExtra(EXTRA_FRAGMENT);
            if (key != null) {
                synchronized (hostFragments) {
                    fragment = hostFragments.remove(key);
                }
            }
            if (fragment == null) {
                fragment = setFragment();
            }
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    /**
     * The fragment this activity shows.
     */
    protected abstract Fragment setFragment();

    public void setBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
