/*
 * Test-only placeholder. Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in
 * its method signatures, and SDK 35 lacks it, so WallpaperManager could not load under the tests
 * without it. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
