// Stand-in for CameraView 1.x's SessionType: the stand-in camera only records video.
package com.otaliastudios.cameraview;

public enum SessionType {
    VIDEO
}
