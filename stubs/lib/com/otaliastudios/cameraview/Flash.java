// Stand-in for CameraView 1.x's Flash: the flash mode.
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, TORCH
}
