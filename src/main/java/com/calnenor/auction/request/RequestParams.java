package com.calnenor.auction.request;

/**
 * Collects one request's parameters. The third argument of add is kept from the callers; it does
 * not change what is sent.
 */
public class RequestParams {

    private com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

    public void add(String value, String key, int flag) {
        params.put(key, value);
    }

    public com.loopj.android.http.RequestParams getParams() {
        return params;
    }
}
