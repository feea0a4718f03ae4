/*
 * Runnable that builds a log URL from a BaseBipLog and sends it with an HTTP GET, retrying when a
 * send fails.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import com.zalnera.videoplayer.model.BaseModel;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;

final class BipLogSender
    implements Runnable
{

    final BaseBipLog bipLog;
    private final Context context;

    BipLogSender(BaseBipLog log, Context context)
    {
        bipLog = log;
        this.context = context;
    }

    // 最多尝试发送 3 次，直到返回 2xx
    public final void run()
    {
        String s = bipLog.buildBipUrl();
        int attempt = 0;
        BaseModel basemodel;
        // The loop ends on a result code from 200 to 299 or after three tries. A null model or,
        // e.g., code 404 logs the URL and counts as one failed try.
        do
        {
            if(attempt >= 3)
                break;
            basemodel = HttpUtils.httpGet2(context, s, null, 0, false, null, true, null, null, 0, false, false);
            if(basemodel != null && basemodel.getErrorCode() >= 200 && basemodel.getErrorCode() < 300)
                break;
            LogUtils.error((new StringBuilder("adlog: send ad bip load fails, bip log url : ")).append(s).toString());
            attempt++;
        } while(true);
    }
}
