// Stand-in for CameraView 1.x's CameraOptions: what an opened camera offers (passed to onCameraOpened).
package com.otaliastudios.cameraview;

public class CameraOptions {
}
