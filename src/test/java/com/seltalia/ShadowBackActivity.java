package com.seltalia;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity.onBackPressed only finishes the activity; the platform first pops the
 * fragment back stack (fragments opened with startFragment), as this does.
 * src/test/resources/robolectric.properties names it for every test.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fm = realActivity.getFragmentManager();
        if (!fm.isStateSaved() && fm.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
