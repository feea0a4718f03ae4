/*
 * Callbacks for browse results and container change notices, on top of the shared device listener.
 */
package com.zalnera.dlna;

public interface OnDMPListener extends OnDLNADeviceListener {
    void onBrowse(boolean success, String uuid, String objectId, long count, long totalCount, DLNASdkDMSItemInfo[] items);
    
    void OnContainerChanged(String uuid, String containerId, String value);
}
