/*
 * Builds log requests for a single DataLogSource. Each call creates a new EncryptedDataLogBuilder
 * for that source, so no state carries over between calls. The result is either a GET URL with the
 * encoded parameters appended, or a PostResult holding a URL and a request body.
 */
package com.zalnera.dac.logclient;

import java.util.Map;

public class DataLog {

    private final DataLogSource source;

    public DataLogSource getDataLogSource() {
        return this.source;
    }

    public DataLog(DataLogSource source) {
        this.source = source;
    }

    public String getLogUrl(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] exceptionParams, Object... urlFormatParams) {
        DataLogBuilder builder = createBuilder();
        return builder.buildUrl(extraParams, exceptionParams, urlFormatParams);
    }

    private DataLogBuilder createBuilder() {
        DataLogBuilder builder = new EncryptedDataLogBuilder(this.source);
        return builder;
    }

    public PostResult getPostResult(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] exceptionParams, boolean needGzip, Object... urlFormatParams) {
        DataLogBuilder builder = createBuilder();
        return builder.buildPostResult(extraParams, exceptionParams, needGzip, urlFormatParams);
    }

}
