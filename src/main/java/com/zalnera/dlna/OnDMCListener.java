package com.zalnera.dlna;

public interface OnDMCListener extends OnDLNADeviceListener {
    void onVolumeChanged(String uuid, long volume);
    
    void onMuteChanged(String uuid, boolean mute);
    
    void onPlayStateChanged(String uuid, String state);
    
    void onPlayUrlChanged(String uuid, String url);
    
    void onGetCaps(String uuid, String caps);
    
    void onSetUrl(String uuid, long result);
    
    /**
     * Position and duration arrive cast to int from the long values the poll handler reads.
     */
    void onProgressUpdate(String uuid, int position, int duration);

    /**
     * The poll saw the renderer start playing: the play id is the uri DMC_ChangeFt set, or null.
     */
    void onLocalPlay(String playid, long position);
    
    /**
     * The poll saw the renderer reach the end: position equals duration.
     */
    void onLocalStop(PPMediaInfo info, long position, long duration);
}
