/*
 * Callbacks for incoming playback commands: set a URI, play, pause, stop, seek, volume and mute;
 * it extends no device listener.
 */
package com.zalnera.dlna;

public interface OnDMRListener {
    void onSetURI(String url, String title, String metadata, int type);
    
    void onPlay();
    
    void onPause();
    
    void onStop();
    
    void onSeek(long position);
    
    void onSetVolume(long volume);
    
    void onSetMute(boolean mute);
}
