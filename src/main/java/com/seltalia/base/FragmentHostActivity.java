package com.seltalia.base;

import android.app.Fragment;

/**
 * Hosts the fragments opened with startFragmentActivity (manifest action base.action.FRAGMENT_HOST).
 * It is an app activity so that those fragments can use this package's BaseActivity.
 */
public class FragmentHostActivity extends BaseActivity {

    @Override
    protected Fragment setFragment() {
        // The handed fragment is shown instead; nothing of its own.
        return null;
    }
}
