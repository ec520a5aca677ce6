/*
 * Wraps one RequestBuilder in a Volley request and queues it on a process-wide queue that is
 * created on first use. The body is serialised with Gson into UTF-8 JSON, the reply body is
 * deserialised into the given Type, and Volley delivers either the result or the error to the
 * OnComplete. Errors are sorted into three kinds: a parse failure, an HTTP status with its body
 * text, or no reply at all.
 */
package com.calsavik.android.lib.service_connection;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends a RequestBuilder's request with Volley: the body goes out as JSON and the reply is parsed
 * with Gson into the given type. The outcome reaches the OnComplete on the main thread.
 */
public class VolleyRequestSender<T> {

    /**
     * Error code when no reply arrived (no connection, time-out).
     */
    public static final int NO_RESPONSE = -1;
    /**
     * Error code when the reply is not JSON of the expected type.
     */
    public static final int PARSE_ERROR = -2;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Shared by every sender; getRequestQueue creates it lazily and starts it once.
     */
    private static RequestQueue requestQueue;

    private final RequestBuilder builder;
    private final Type type;
    private final OnComplete<T> onComplete;
    private final Gson gson = new Gson();

    public VolleyRequestSender(Context context, RequestBuilder builder, Type type, OnComplete<T> onComplete) {
        this.builder = builder;
        this.type = type;
        this.onComplete = onComplete;
    }

    /**
     * Synchronised so that two threads calling at the same moment cannot build and start two
     * queues. With NoCache, replies are never kept.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public void send() {
        // Every method other than POST maps to GET.
        int method = builder.getMethod() == HttpMethod.POST ? Request.Method.POST : Request.Method.GET;
        Request<T> request = new Request<T>(method, builder.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checked first because a ParseError built from the response also carries that
                // response. For example, a 200 reply with an empty body becomes PARSE_ERROR, not
                // code 200.
                if (error instanceof ParseError) {
                    onComplete.onError(PARSE_ERROR, String.valueOf(error.getMessage()));
                } else if (error.networkResponse != null) {
                    // An HTTP error status, e.g. 404, with the reply body decoded as text used as
                    // the message.
                    onComplete.onError(error.networkResponse.statusCode,
                            new String(error.networkResponse.data, UTF_8));
                } else {
                    // No reply at all, such as a time-out or no connection.
                    onComplete.onError(NO_RESPONSE, error.toString());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return builder.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A null body means Volley sends none; otherwise the object's JSON is sent as
                // UTF-8 bytes.
                return builder.getJsonBody() == null ? null : gson.toJson(builder.getJsonBody()).getBytes(UTF_8);
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Volley runs this parse on its network thread, not on the main thread.
                    T result = gson.fromJson(new String(response.data, UTF_8), type);
                    // Gson returns null for an empty reply body, and that case is reported as a
                    // parse failure instead of delivering null.
                    if (result == null) {
                        return Response.error(new ParseError(response));
                    }
                    // The cache headers are parsed, but nothing is stored because caching is off
                    // for this request.
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (JsonParseException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                onComplete.onSuccess(response);
            }
        };
        // Together with the NoCache queue, this makes every send go to the network.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }
}
