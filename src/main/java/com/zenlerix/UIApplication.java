/*
 * Sets up process-wide state when the application is created: a looping background-music
 * MediaPlayer, screen measurements kept in public static fields, the CMS library, ad test devices
 * and the shared Universal Image Loader configuration. The static screen fields keep their
 * defaults until onCreate calls getScreenSizeInInches.
 */
package com.zenlerix;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UIApplication extends MultiDexApplication {

    public static MediaPlayer mediaPlayer;
    public static boolean isPause = true;
    /**
     * inches and scale are set as side effects of getScreenSizeInInches; WIDTH and HEIGHT hold raw
     * display pixels.
     */
    public static double inches;
    public static float scale;
    public static float WIDTH;
    public static float HEIGHT;
    public static double screenInches;
    @Override
    public void onCreate() {
        super.onCreate();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.release();
        // The player is bound to the bg_music raw resource with looping on; it is created here but
        // not started.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100, 100);

        screenInches = getScreenSizeInInches(getApplicationContext());

        // Each CMS flag is true only when its string resource equals "YES", ignoring case.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));

        // test devices for Facebook ads
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");

        initImageLoader();
    }

    private void initImageLoader() {
        // RGB_565 uses two bytes per pixel instead of four. Images are scaled exactly to their
        // target views and cached on disc.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        // The singleton loader gets this configuration once at startup, so later display calls
        // find it initialized.
        ImageLoader.getInstance().init(config);
    }
    /**
     * Returns the diagonal in inches from the default display's pixel size and densityDpi, so
     * 1080x1920 at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59. It also sets inches from the resources'
     * metrics, scale from density (doubled above 9 inches, times 1.5 above 6), and WIDTH and
     * HEIGHT.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        int dens=dm.densityDpi;
        double wi=(double)width/(double)dens;
        double hi=(double)height/(double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        inches = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels)
                / displayMetrics.densityDpi;
        scale = displayMetrics.density;
        if (inches > 9)
            scale = scale * 2;
        else if (inches > 6)
            scale = (float) (scale * 1.5);
        Display display = wm.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();
        return Math.sqrt(x+y);
    }
}
