// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which Robolectric 4.18.1's
// WallpaperManager shadow names in its methods but the SDK 35 host lacks: without it the shadow
// cannot load and WallpaperManager fails in every run. Nothing calls it at SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
