/*
 * Collects a request's settings through chained setters that each return the same builder, then
 * exposes them to VolleyRequestSender. The method defaults to GET and the headers start empty.
 */
package com.calsavik.android.lib.service_connection;

import java.util.HashMap;
import java.util.Map;

/**
 * What VolleyRequestSender sends: the URL, the method, the body sent as JSON and the headers.
 */
public class RequestBuilder {

    private String url;
    private HttpMethod method = HttpMethod.GET;
    /**
     * Any object Gson can serialise; null means the request has no body.
     */
    private Object jsonBody;
    private Map<String, String> headers = new HashMap<>();

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setJsonBody(Object jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    /**
     * A repeated name replaces the earlier value, because the headers are kept in a map.
     */
    public RequestBuilder addHeaders(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Object getJsonBody() {
        return jsonBody;
    }

    /**
     * Returns the live map, which the request hands straight to Volley.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
