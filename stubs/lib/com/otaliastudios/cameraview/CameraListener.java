// Stand-in for CameraView 1.x's CameraListener: the camera's callbacks, each a no-op until overridden.
package com.otaliastudios.cameraview;

import java.io.File;

public class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
