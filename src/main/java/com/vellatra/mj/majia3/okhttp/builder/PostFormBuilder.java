/*
 * Fluent builder for a form-encoded POST. It stores the url, params and tag, and build turns them
 * into an OkHttp Request wrapped in a RequestCall. The tag is attached to the request so
 * OkHttpUtils.cancelTag can find the call later.
 */
package com.vellatra.mj.majia3.okhttp.builder;

import com.vellatra.mj.majia3.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** Builds a form POST request from url, params and tag. */
public class PostFormBuilder {
    private String url;
    private Map<String, String> params;
    private Object tag;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings, so {name=null} becomes "name=" in the
                // body. Entries follow the map's iteration order, so a LinkedHashMap keeps the
                // caller's order.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The url must be set before build, because Request.Builder rejects a null or malformed
        // URL.
        Request request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        return new RequestCall(request);
    }
}
