package ru.calvofen.bynumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on this machine's Android host (Robolectric), not a test: the README's start command runs it.
 * It starts MainActivity from the manifest as the launcher does (application PhotoApp first), optionally with the
 * intent action -Dstart.action and the extra -Dstart.urlimage, follows an activity that it starts, lets the main
 * looper run, and writes a PNG of the window to -Dstart.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) intent.setAction(action);
        String extra = System.getProperty("start.urlimage", "");
        if (!extra.isEmpty()) intent.putExtra("urlimage", extra);
        Activity shown = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        run();
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shown = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            run();
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + shown.getClass().getSimpleName() + " written to " + png);
    }

    private static void run() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
