/* Stand-in for Mp4Composer-android (com.daasuu.mp4compose, not served by any registry; a video
   renderer/codec): a plain stand-in that lets the app run. It does not re-encode: it copies the
   source video to the output file and reports progress, completion, cancel and failure. Only the
   members the app calls. */
package com.daasuu.mp4compose;

public enum Rotation {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int rotation;

    Rotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Any angle other than 90, 180 or 270 gives NORMAL.
     */
    public static Rotation fromInt(int rotate) {
        for (Rotation rotation : values()) {
            if (rotation.rotation == rotate) {
                return rotation;
            }
        }
        return NORMAL;
    }
}
