/*
 * Listener given the final minimum and maximum values of a range seekbar.
 */
package jn.app.musiceditor.musicmeter.Interface;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
