/*
 * Callbacks for dashboard taps in three groups (audio, video, more), each identified only by
 * position.
 */
package jn.app.musiceditor.musicmeter.Interface;

public interface DashboardClickInterface {

    void OnDashAudioItemClick(int position);
    void OnDashVideoItemClick(int position);
    void OnDashMoreItemClick(int position);
}
