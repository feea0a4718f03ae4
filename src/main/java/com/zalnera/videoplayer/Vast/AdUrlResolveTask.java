/*
 * Runnable that works out the URL for an ad's current media file and passes it to a listener.
 */
package com.zalnera.videoplayer.Vast;

final class AdUrlResolveTask
    implements Runnable
{

    final VastAdController controller;
    private final VastAdInfo info;
    private final OnGetVideoAdUrlListener listener;

    AdUrlResolveTask(VastAdController vastadcontroller, VastAdInfo vastadinfo, OnGetVideoAdUrlListener ongetvideoadurllistener)
    {
        controller = vastadcontroller;
        info = vastadinfo;
        listener = ongetvideoadurllistener;
    }

    // 本地已有与远端一致的文件时，改用本地地址
    public final void run()
    {
        String s = info.currentMediaFile.getUrl();
        if(AdUtils.compareLocalFileToRemote(s))
            s = AdUtils.getAdUriStr(s.substring(s.lastIndexOf("/") + 1));
        listener.onGetVideoAdUrl(s);
    }
}
