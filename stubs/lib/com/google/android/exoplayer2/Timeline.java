// Stand-in for ExoPlayer 2's Timeline (a listener parameter type) and its Window.
package com.google.android.exoplayer2;

public class Timeline {
    public static class Window {
    }
}
