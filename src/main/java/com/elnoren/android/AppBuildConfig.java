/*
 * Exposes build settings through static getters that forward to a callback registered with
 * setBuildConfigCallback. Until a callback is set, or after null is set, the string getters return
 * null, the boolean getters false and the int getter 0.
 */
package com.elnoren.android;

public final class AppBuildConfig {

    /**
     * One shared callback for the whole process; each registration replaces the previous one, and
     * every getter reads it at call time.
     */
    private static BuildConfigCallback sCallback;

    public static void setBuildConfigCallback(BuildConfigCallback callback) {
        sCallback = callback;
    }

    public interface BuildConfigCallback {
        String APPLICATION_ID();

        boolean DEBUG();

        String BUILD_TYPE();

        String FLAVOR();

        boolean BETA();

        String DIRECTORY_APP();

        int STUDY_VERSION_UA();
    }

    public static String APPLICATION_ID() {
        return sCallback != null ? sCallback.APPLICATION_ID() : null;
    }

    public static boolean DEBUG() {
        return sCallback != null ? sCallback.DEBUG() : false;
    }

    public static String BUILD_TYPE() {
        return sCallback != null ? sCallback.BUILD_TYPE() : null;
    }

    public static String FLAVOR() {
        return sCallback != null ? sCallback.FLAVOR() : null;
    }

    public static boolean BETA() {
        return sCallback != null ? sCallback.BETA() : false;
    }

    public static String DIRECTORY_APP() {
        return sCallback != null ? sCallback.DIRECTORY_APP() : null;
    }

    public static int STUDY_VERSION_UA() {
        return sCallback != null ? sCallback.STUDY_VERSION_UA() : 0;
    }
}
