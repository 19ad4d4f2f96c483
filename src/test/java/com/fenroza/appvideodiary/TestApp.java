package com.fenroza.appvideodiary;

import java.lang.reflect.Field;

/** Resets the app's static singletons, which live on across tests in Robolectric's sandbox. */
final class TestApp {
    static void reset() throws Exception {
        set(ListVideo.class, "lv");
        set(FileManager.class, "instance");
        set(com.facebook.Session.class, "activeSession");
        Worker.id = 0;
    }

    private static void set(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
