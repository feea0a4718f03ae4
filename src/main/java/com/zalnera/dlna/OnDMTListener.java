/*
 * Callbacks for connecting to a device and adding or removing transport files, on top of the
 * shared device listener. Each request method has a matching Callback method that carries its
 * outcome.
 */
package com.zalnera.dlna;

public interface OnDMTListener extends OnDLNADeviceListener {
    boolean onConnect(String uuid, String name);
    
    /**
     * The connect outcome is an int code, while the disconnect and remove outcomes are booleans.
     */
    void onConnectCallback(String uuid, int result);
    
    void onDisConnect(String uuid);
    
    void onDisConnectCallback(String uuid, boolean success);
    
    void onRemoveTransportFile(String uuid, String fileId);
    
    void onRemoveTransportFileCallback(String uuid, String fileId, boolean success);
    
    void onAddTransportFile(String uuid, String fileId, String url, String fileName, String thumbUrl);
    
    void onAddTransportFileCallback(String uuid, String fileId, int result);
}
