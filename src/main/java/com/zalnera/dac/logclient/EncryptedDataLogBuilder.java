/*
 * Turns parameter entries into a transformed payload. The entries are joined as a query string,
 * optionally gzipped, and each byte is shifted by the source's key bytes, cycling through the key.
 * The result is then Base64-encoded. buildUrl appends this payload straight after the base URL for
 * a GET request. buildPostResult returns the base URL without its '?' together with a body made of
 * key, an optional c=gzip, and data fields.
 */
package com.zalnera.dac.logclient;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Map;

class EncryptedDataLogBuilder extends DataLogBuilder {

    private Charset charset;

    public EncryptedDataLogBuilder(DataLogSource source) {
        super(source);

        try {
            this.charset = Charset.forName("UTF-8");
        } catch (IllegalCharsetNameException e) {
            assert false;
        } catch (IllegalArgumentException e) {
            assert false;
        }
    }

    @Override
    public final String buildUrl(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] specialParams, Object... urlFormatParams) {
        // Extra entries are written before special ones, and null arrays are skipped.
        StringBuilder sbParams = new StringBuilder();
        if (extraParams != null) {
            appendParams(sbParams, extraParams);
        }
        if (specialParams != null) {
            appendParams(sbParams, specialParams);
        }

        // Removes the '&' that appendParams leaves after the last entry. For example, "a=1&b=2&"
        // becomes "a=1&b=2".
        if (sbParams.length() > 0 && sbParams.charAt(sbParams.length() - 1) == '&') {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }

        String urlTemplate = getSource().getBaseUrl();

        String data;
        String baseUrl;
        // A template such as the ZalneraVAS URL is filled by String.format only when arguments are
        // given. Otherwise the template is used as it is.
        if (urlFormatParams != null && urlFormatParams.length > 0) {
            baseUrl = String.format(urlTemplate, urlFormatParams);
        } else {
            baseUrl = urlTemplate;
        }

        // GET payloads are never gzipped, because isEnableGzip is fixed to false here.
        data = encodeParams(sbParams.toString(), false);

        return baseUrl + data;
    }

    /**
     * Returns the Base64 text of the UTF-8 bytes, gzipped first if requested, after adding to each
     * byte the key byte at position i mod key length.
     */
    private String encodeParams(String params, boolean isEnableGzip) {
        byte[] uploadContent;
        try {
            uploadContent = params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            assert false;
            uploadContent = params.getBytes();
        }

        // Without gzip this refers to the array that getBytes just returned, so the in-place shift
        // below affects only this call's data.
        byte[] encrytContent = uploadContent;

        if (isEnableGzip) {
            try {
                encrytContent = gzip(uploadContent);
            } catch (IOException e) {
                assert false;
            }
        }

        String encryptedData = null;
        byte[] key = getSource().getKeyBytes();
        int total = encrytContent.length;
        int keySize = key.length;
        for (int i = 0; i < total; i++) {
            // Byte addition wraps around modulo 256. For example, key bytes {0x41,0x42} applied to
            // data {0x10,0xF0,0x20} give {0x51,0x32,0x61}.
            encrytContent[i] += key[i % keySize];
        }
        encryptedData = Base64.encodeBase64String(encrytContent);

        return encryptedData;
    }

    @Override
    public final PostResult buildPostResult(Map.Entry<String, String>[] extraParams, Map.Entry<String, String>[] specialParams, boolean isEnableGzip, Object... urlFormatParams) {
        StringBuilder sbParams = new StringBuilder();
        if (extraParams != null) {
            appendParams(sbParams, extraParams);
        }
        if (specialParams != null) {
            appendParams(sbParams, specialParams);
        }

        if (sbParams.length() > 0 && sbParams.charAt(sbParams.length() - 1) == '&') {
            sbParams.deleteCharAt(sbParams.length() - 1);
        }

        String baseUrl = getSource().getBaseUrl();

        StringBuilder sbData = new StringBuilder();
        // The key field carries the enum constant's name, such as "Box", not the key string.
        sbData.append(String.format("key=%s", getSource().name()));
        if (isEnableGzip) {
            // c=gzip marks that the data was compressed before the byte shift and Base64 encoding.
            sbData.append("&c=gzip").append(String.format("&data=%s", encodeParams(sbParams.toString(), true)));
        } else {
            sbData.append(String.format("&data=%s", encodeParams(sbParams.toString(), false)));
        }

        // strip the trailing '?' from the post URL
        if (baseUrl.length() > 0 && baseUrl.charAt(baseUrl.length() - 1) == '?') {
            // For example, a base URL ending "1.html?" becomes one ending "1.html". A %s
            // placeholder stays in place for the format call below.
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        String postUrl = baseUrl;
        // The URL is formatted after the '?' has been removed. Without format arguments, the
        // stripped template is used as it is.
        if (urlFormatParams != null && urlFormatParams.length > 0) {
            return new PostResult(String.format(postUrl, urlFormatParams), sbData.toString());
        } else {
            return new PostResult(postUrl, sbData.toString());
        }
    }
}
