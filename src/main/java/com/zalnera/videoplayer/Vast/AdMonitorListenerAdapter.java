/*
 * Times three ad phases on the controller: requesting ad info, downloading material and displaying
 * the ad. Each begin callback stores a new DACWatch in the controller's field for that phase and
 * starts it. The matching end callback stops that watch with true. An end callback that comes with
 * no earlier begin finds the field null and does nothing. A second begin before its end replaces
 * the running watch.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.download.util.LogUtils;

final class AdMonitorListenerAdapter
    implements IAdMonitorListener
{

    final VastAdController controller;

    AdMonitorListenerAdapter(VastAdController vastadcontroller)
    {
        controller = vastadcontroller;
    }

    public final void onRequestAdInfoEnd()
    {
        LogUtils.debug("WHAT_REQUEST_ADINFO_END");
        if(controller.requestAdInfoWatch != null)
            controller.requestAdInfoWatch.stop(true);
    }

    public final void onReqeustAdInfoBegin()
    {
        LogUtils.debug("WHAT_REQUEST_ADINFO_BEGIN");
        controller.requestAdInfoWatch = new DACWatch();
        controller.requestAdInfoWatch.start();
    }

    public final void onDownloadAdMaterialEnd()
    {
        LogUtils.debug("WHAT_DOWNLOAD_AD_MATERIAL_END");
        if(controller.downloadMaterialWatch != null)
            controller.downloadMaterialWatch.stop(true);
    }

    public final void onDownloadAdMaterialBegin()
    {
        LogUtils.debug("WHAT_DOWNLOAD_AD_MATERIAL_BEGIN");
        controller.downloadMaterialWatch = new DACWatch();
        controller.downloadMaterialWatch.start();
    }

    public final void onDisplayAdEnd()
    {
        if(controller.displayAdWatch != null)
            controller.displayAdWatch.stop(true);
    }

    public final void onDisplayAdBegin()
    {
        controller.displayAdWatch = new DACWatch();
        controller.displayAdWatch.start();
    }
}
