package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in a method, and SDK 35
 * lacks it, so WallpaperManager can't load under Robolectric without it. Only its name is needed.
 */
public final class WallpaperDescription
{
}
