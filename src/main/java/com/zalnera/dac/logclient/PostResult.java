/*
 * Holds a post URL and an encoded body produced by buildPostResult, with no setters. The protected
 * constructor limits creation to this package and to subclasses.
 */
package com.zalnera.dac.logclient;

public class PostResult {

    private String url;

    private String params;

    protected PostResult(String url, String params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return this.url;
    }

    public String getParams() {
        return this.params;
    }

}
