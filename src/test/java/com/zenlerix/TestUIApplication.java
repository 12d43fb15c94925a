package com.zenlerix;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

// The game's own UIApplication, started the way the tests need: Robolectric cannot decode the music, so it is told
// about every sound first, and the game's singletons left by an earlier test are dropped.
public class TestUIApplication extends UIApplication {

    @Override
    public void onCreate() {
        // Every data source is reported as an hour long with no prepare delay. ShadowMediaPlayer
        // needs such info for each source it is given.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Class.forName throws for a class missing from the test classpath, which fails the
        // application's start.
        for (String name : new String[]{"com.zenlerix.helpers.Constants", "com.zenlerix.helpers.PreferencesManager",
                "com.zenlerix.helpers.SoundManager", "com.zenlerix.helpers.LoadingManager",
                "com.zenlerix.helpers.FireInterstitalOnStartHelper", "com.zenlerix.helpers.WGCenter",
                "com.telvoza.helpers.TelvoZa"}) {
            dropSingleton(name);
        }
        // The singletons are dropped before super.onCreate so it builds new ones, because static
        // fields outlive the application Robolectric makes for each test.
        super.onCreate();
    }

    private static void dropSingleton(String className) {
        try {
            Class<?> c = Class.forName(className);
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed exactly as the class itself are cleared.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    // This throws for a static final field, even after setAccessible.
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
