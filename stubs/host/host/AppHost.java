// The Robolectric host's side of a run (no device here): starts the server's replacement, does
// what the device would do before the app runs, and lets network answers arrive.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import dalvik.system.CloseGuard;

import com.brisania.blackpinkjennie.APIs.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

public class AppHost {

    /**
     * Starts the server's replacement on stubs/data and points the app's base URL setting at it.
     */
    public static WallpaperServer startServer() throws IOException {
        WallpaperServer server = new WallpaperServer(new File("stubs/data"));
        System.setProperty(APIClient.BASE_URL_SETTING, server.getBaseUrl());
        return server;
    }

    /**
     * Makes the JVM look like the device's to the app's libraries, creates Picasso's provider, which Robolectric only creates on first access, and registers
     * the MediaStore replacement.
     */
    public static void prepareDevice() {
        // as on a device without StrictMode: unclosed cursors are not reported
        CloseGuard.setEnabled(false);
        // as on a device: Retrofit sees Android's VM and answers on the main thread
        System.setProperty("java.vm.name", "Dalvik");
        Context app = RuntimeEnvironment.getApplication();
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Runs the main looper, advancing its clock, until no request of the app is under way and
     * nothing is left to run for a while (at most 15 seconds).
     */
    public static void settle() {
        OkHttpClient client = (OkHttpClient) APIClient.getClient().callFactory();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50));
            boolean busy = client.dispatcher().runningCallsCount() > 0 || !looper.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
