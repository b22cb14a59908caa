/*
 * Listener given the current minimum and maximum of a range seekbar as they change.
 */
package jn.app.musiceditor.musicmeter.Interface;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
