// Stand-in for CameraView 1.x's VideoQuality: the recording quality.
package com.otaliastudios.cameraview;

public enum VideoQuality {
    MAX_720P
}
