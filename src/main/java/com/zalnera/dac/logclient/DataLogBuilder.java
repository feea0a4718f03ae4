/*
 * Base class for log builders tied to a DataLogSource. Subclasses produce the GET URL or the POST
 * body. The shared helpers join key-value entries into a query string and gzip a byte array.
 */
package com.zalnera.dac.logclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

abstract class DataLogBuilder {

    private final DataLogSource source;

    public final DataLogSource getSource() {
        return source;
    }

    public DataLogBuilder(DataLogSource source) {
        this.source = source;
    }

    public abstract String buildUrl(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] specialParams, Object... urlFormatParams);

    public abstract PostResult buildPostResult(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] specialParams, boolean isEnableGzip, Object... urlFormatParams);

    /**
     * Appends each entry as key=value& and leaves a trailing '&' for the caller to remove. Keys
     * and values must be non-null, but the asserts check this only when assertions are enabled.
     */
    protected static void appendParams(StringBuilder sbParams, Map.Entry<String, String>[] params) {
        assert (params != null);

        for (Map.Entry<String, String> param : params) {
            String key = param.getKey();
            String value = param.getValue();
            assert (key != null);
            assert (value != null);

            boolean needEncode = false;
            // Only values containing '%', '&' or '=' are URL-encoded, since those characters would
            // break the key=value& layout. For example, "a=b" becomes "a%3Db", while "a b" is
            // appended unchanged.
            if (value.indexOf('%') >= 0 || value.indexOf('&') >= 0 || value.indexOf('=') >= 0) {
                needEncode = true;
            }
            if (needEncode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    assert (false);
                }
            }

            sbParams.append(key).append('=').append(value).append('&');
        }
    }

    /**
     * Copies data through an 8 KB buffer into a GZIP stream that writes to memory, and returns the
     * compressed bytes.
     */
    protected static byte[] gzip(byte[] data) throws IOException {
        assert (data != null && data.length > 0);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(os);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        byte[] buffer = new byte[8 * 1024];
        while (true) {
            int len = bais.read(buffer, 0, buffer.length);
            if (len != -1) {
                gos.write(buffer, 0, len);
            } else {
                break;
            }
        }

        // finish writes the gzip trailer. If os were read before this, the returned stream would
        // be incomplete.
        gos.finish();
        byte[] gzipData = os.toByteArray();

        os.close();
        gos.close();
        bais.close();

        return gzipData;
    }

}
