/*
 * Runs as a single Robolectric test with native graphics, so the view tree can draw into a real
 * bitmap. start finds the launcher class from the package's launch intent and builds and sets up
 * that activity. It then idles the main looper for three seconds, so posted work and response
 * callbacks run before the screen is read. print walks the decor view depth first, and the server
 * is stopped in finally even when a step throws.
 */
package com.lorvalix.electro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: starts the stand-in backend, opens the launcher activity of
 * the app under Robolectric (its host here), prints the texts on the screen and saves a PNG of it
 * to target/start/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The port comes from the stub.port system property, or 18090 when it is unset.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18090));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup drives the activity through create, start and resume and makes it visible, so
            // its views are laid out.
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            long end = System.currentTimeMillis() + 3000;
            // The main looper runs only when idled, so it is idled every 50 ms for 3 seconds. That
            // lets results posted from other threads run.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + main.getName() + " ==");
            print(root);
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/screen.png");
            // Creates target/start if needed, and each run overwrites the earlier PNG.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints the text of each visible TextView (buttons and edit fields included) in depth-first
     * order. A hidden view skips its whole subtree, and empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
