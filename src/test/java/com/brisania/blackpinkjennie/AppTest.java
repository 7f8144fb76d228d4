/*
 * Base for the Robolectric tests. Before each test it starts a fresh server through AppHost and
 * resets the static ad counters. Its helpers drive the UI one step at a time, each followed by
 * AppHost.settle so that pending work completes before the test asserts.
 */
package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.ui.MainActivity;
import com.brisania.blackpinkjennie.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.WallpaperServer;

/**
 * Runs the app in Robolectric against the server's replacement, as the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WallpaperServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        server = AppHost.startServer();
        AppHost.prepareDevice();
        app = RuntimeEnvironment.getApplication();
        // process-wide counters outlive a test in the same sandbox
        Constants.adCount = 0;
        Constants.adShow = 3;
    }

    @After
    public void stopServer() {
        // Stopped after each test, so the next one starts its own server.
        server.stop();
    }

    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        return main;
    }

    /**
     * Starts the activity that from asked for last, as the system would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the shadow's queue of started activities and fails unless it
        // targets type. Building with that intent hands its extras to the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    protected static View item(RecyclerView list, int position) {
        // Scrolls first, since findViewHolderForAdapterPosition returns null for positions that
        // are not laid out.
        list.scrollToPosition(position);
        AppHost.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void tap(View view) {
        view.performClick();
        AppHost.settle();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks a node before its children and returns the first match,
        // or null if nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
