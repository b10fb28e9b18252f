/*
 * Holds one WallpaperManager from the first context and calls its IWallpaperManager binder
 * directly, either to set a wallpaper component or to clear wallpapers. Clearing picks between two
 * interface shapes by SDK level.
 */
package com.brirevan.ultraframework.app;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

public class WallpaperManagerEx {

    private static WallpaperManagerEx instance;

    private WallpaperManager wallpaperManager;

    /**
     * The instance is built even if the service lookup returns null, and the first context passed
     * in is the one kept.
     */
    public static synchronized WallpaperManagerEx getInstance(Context context) {
        if (instance == null) {
            WallpaperManager wallpaperManager =
                    (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
            instance = new WallpaperManagerEx(wallpaperManager);
        }
        return instance;
    }

    public WallpaperManagerEx(WallpaperManager wallpaperManager) {
        this.wallpaperManager = wallpaperManager;
    }

    public void setWallpaperComponent(ComponentName name) throws RemoteException {
        wallpaperManager.getIWallpaperManager().setWallpaperComponent(name);
    }

    public void clearWallpaper(Context context) throws RemoteException {
        IWallpaperManager iWallpaperManager = wallpaperManager.getIWallpaperManager();
        // On KitKat the interface has separate no-argument clears for the home and lock
        // wallpapers. On any other level both go through one method that takes the caller's
        // package, a FLAG_LOCK or FLAG_SYSTEM flag and the context's user id, so it is called once
        // per flag.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            iWallpaperManager.clearWallpaper();
            iWallpaperManager.clearLockScreenWallpaper();
        } else {
            iWallpaperManager.clearWallpaper(context.getPackageName(),
                    WallpaperManager.FLAG_LOCK,
                    context.getUserId());
            iWallpaperManager.clearWallpaper(context.getPackageName(),
                    WallpaperManager.FLAG_SYSTEM,
                    context.getUserId());
        }
    }
}
