package com.lanrero.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrero.phone.AppFlavors;
import com.lanrero.sdk.jni.InformationManager;
import com.lanrero.sdk.openapi.YSConfig;
import com.lanrero.sdk.openapi.YSSdk;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** For the SDK screen tests: the SDK started as the app starts it, and waiting on its worker threads. */
public final class SdkScreens {

    public interface Condition {
        boolean met();
    }

    /**
     * YSSdk.init as App calls it once the settings are loaded (the manifest's flavour values), on a
     * cleared native stand-in; returns once the catalog answers.
     */
    public static void startSdk() {
        InformationManager.getInstance().clear();
        YSConfig config = YSConfig.getInstance();
        config.p2pId = AppFlavors.getP2PId();
        config.p2pName = AppFlavors.getP2PName();
        YSSdk.init(RuntimeEnvironment.getApplication(), AppFlavors.getAppKey(), config);
        await(new Condition() {
            @Override
            public boolean met() {
                return !YSSdk.getInfoProvider().getSupportType().isEmpty();
            }
        });
    }

    /** Runs the main looper (and its frames) until the condition holds, for up to 10 s. */
    public static void await(Condition condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The texts of the shown TextViews with this id under root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
