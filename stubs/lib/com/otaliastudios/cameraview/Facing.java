// Stand-in for CameraView 1.x's Facing: which camera is used.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
