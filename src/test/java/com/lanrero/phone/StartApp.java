package com.lanrero.phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import standin.StandInServer;

/**
 * The start (README "Start"): runs the app as its users do, with Robolectric as the Android host.
 * It starts the stand-in server, opens LaunchActivity from the manifest (App runs first), lets the
 * splash go on to MainActivity, prints the texts on screen and writes target/start-main.png.
 * Not a test: surefire's default includes (*Test, Test*, *Tests, *TestCase) leave it out, and
 * `-Dtest=StartApp` selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                run(100);
                next = shadowOf(launch).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("the splash did not go on to the main screen");
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 30; i++) {
                run(100);
            }

            View root = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getSimpleName() + ": texts on screen ==");
            printTexts(root);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // into the build folder (target/ unless -Dbuild.dir says otherwise): the one that
            // holds the resource apk named in the Robolectric build config
            Properties build = new Properties();
            build.load(StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
            File png = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), "start-main.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ") ==");
        } finally {
            StandInServer.stop();
        }
    }

    /** Lets the main looper run for ms of its clock while worker threads get real time. */
    private static void run(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(30);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // pages of the pager off to the side are laid out but not on screen
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
