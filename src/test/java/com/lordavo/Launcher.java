/*
 * Finds the app's launcher activity through the package manager, starts it and prints what is
 * visible. It then follows at most one screen change within 15 s and prints that screen the same
 * way.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Android's launcher. It launches the app's launcher activity, runs the main
 * looper until the next screen shows, and prints the screen reached and its texts.
 * Run with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used. With no launcher activity, get(0) throws and the test fails.
        String name = found.get(0).activityInfo.name;
        // The class is loaded by name, and the same intent is passed with an explicit component,
        // so the activity receives a real launch intent.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        print(activity);
        Activity next = next(activity, 15000);
        if (next != null) print(next);
        else System.out.println("No next screen within 15 s");
    }

    /** Runs the main looper until the activity starts another one; returns that one, set up. */
    static Activity next(Activity from, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Polls by wall clock: it idles the main looper, then sleeps 50 ms between rounds, since
        // work on other threads may post the start late.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Starts made through the application are checked first, then starts made by the
            // activity itself.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                Activity a = c.setup().get();
                // One more idle lets the new screen's posted work run before it is printed.
                shadowOf(Looper.getMainLooper()).idle();
                return a;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void print(Activity a) {
        System.out.println("Screen: " + a.getClass().getSimpleName());
        texts(a.getWindow().getDecorView(), "  ");
    }

    static void texts(View v, String indent) {
        // Hidden views and everything under them are skipped. Texts at any depth print at the same
        // indent, because the indent is passed on unchanged.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
    }
}
