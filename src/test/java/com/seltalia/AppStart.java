package com.seltalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: launches MainActivity as the launcher would, lets the splash run, and saves a PNG and
 * the visible texts of each screen it reaches under target/screens. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().launch();
        File dir = new File("target/screens");
        show(app, dir, 1);
        app.waitFor(7000);
        show(app, dir, 2);
    }

    private static void show(AppDriver app, File dir, int n) throws Exception {
        File png = app.shot(dir, n + "-" + app.screen());
        System.out.println("== " + app.screen() + " (" + png + ")");
        for (String t : app.texts()) {
            System.out.println("   " + t);
        }
    }
}
