/*
 * Receives the new DLNA device list each time it changes.
 */
package com.zalnera.dlna;

import java.util.List;

public interface OnDLNADeviceListener {
    void onDeviceListChanged(List<DLNADeviceInfo> list);
}
