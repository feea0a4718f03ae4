/*
 * Lists the log destinations. Each one pairs a base URL, a key string and a kind. The builders
 * attach encoded data to the base URL and use the key bytes to transform the payload. The
 * ZalneraVAS URL contains a %s placeholder that is filled by String.format when format arguments
 * are supplied.
 */
package com.zalnera.dac.logclient;

import java.io.UnsupportedEncodingException;

public enum DataLogSource {

    /**
     * Every base URL ends in '?', so GET data can be appended directly. buildPostResult removes
     * the '?' for POST requests.
     */
    AndroidApp("http://ios.stats.example/1.html?", "LOG_KEY_ANDROID_APP", DataLogSourceKind.Normal), AndroidShortVideoApp("http://shortvideo.stats.example/1.html?", "LOG_KEY_SHORT_VIDEO_APP", DataLogSourceKind.Normal), ZalneraVAS(
            "http://vas.data.example/%s/1.html?", "LOG_KEY_VAS", DataLogSourceKind.Normal), Box("http://box.data.example/1.html?", "LOG_KEY_BOX", DataLogSourceKind.Normal), LivePlatform(
            "http://pl.data.example/1.html?", "LOG_KEY_LIVE_PLATFORM", DataLogSourceKind.Normal), CloudPlay("http://cloudplay.data.example/1.html?", "LOG_KEY_CLOUD_PLAY", DataLogSourceKind.Normal), // 云视听
    ATN_AndroidApp("http://app.bi.example/1.html?", "LOG_KEY_ATN_ANDROID_APP", DataLogSourceKind.Normal), UserAction("http://action.data.example/event/1.html?", "LOG_KEY_USER_ACTION", DataLogSourceKind.Normal);

    private final String baseUrl;

    private final String key;

    /**
     * The byte form of key, worked out once here and read for every payload that is encoded.
     */
    private final byte[] keyBytes;

    private final DataLogSourceKind kind;

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final String getKey() {
        return this.key;
    }

    public final byte[] getKeyBytes() {
        return this.keyBytes;
    }

    public final DataLogSourceKind getKind() {
        return this.kind;
    }

    DataLogSource(String baseUrl, String key, DataLogSourceKind kind) {
        this.baseUrl = baseUrl;
        this.kind = kind;
        this.key = key;

        byte[] keyBytes;
        try {
            // ISO-8859-1 maps each character up to U+00FF to a single byte, so for such keys the
            // byte count equals the character count. The fallback uses the platform charset.
            keyBytes = key.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            keyBytes = key.getBytes();
        }
        this.keyBytes = keyBytes;
    }

    /**
     * Every constant listed above is Normal, so isSourceKindRealtimeOnline returns false for all
     * of them.
     */
    public final boolean isSourceKindNormal() {
        return (this.kind == DataLogSourceKind.Normal) ? true : false;
    }

    public final boolean isSourceKindRealtimeOnline() {
        return (this.kind == DataLogSourceKind.RealtimeOnline) ? true : false;
    }
}
