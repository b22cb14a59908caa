// Stand-in for CameraView 1.x's CameraLogger: the stand-in camera keeps the level and logs nothing.
package com.otaliastudios.cameraview;

public final class CameraLogger {
    private static int logLevel;

    private CameraLogger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
