/*
 * Assembles a URL by appending pieces to one StringBuilder in call order, so callers must add the
 * schema, host, port and paths before any query parameter. MyUrlBuilder presets the base address
 * from the stored server IP setting, port 8081 and an "api" path. It returns that same inner
 * builder so calls can keep chaining on it.
 */
package com.calsavik.android.lib.tools;

import android.content.Context;
import android.net.Uri;

import com.calsavik.android.lib.AppPreferences;
import com.calsavik.android.lib.R;

public class UrlBuilder {

    private StringBuilder builder;
    /**
     * Picks '?' for the first parameter that is added and '&' for every later one.
     */
    private boolean firstQueryPram = true;

    public UrlBuilder() {
        builder = new StringBuilder();
    }

    public UrlBuilder setSchema(String schema) {
        builder.append(schema).append("://");
        return this;
    }

    public UrlBuilder setIpAddress(String ip) {
        builder.append(ip);
        return this;
    }

    public UrlBuilder setPort(String port) {
        builder.append(":").append(port);
        return this;
    }

    public UrlBuilder appendPath(String path) {
        builder.append("/").append(path);
        return this;
    }

    public UrlBuilder setUrl(String path) {
        builder.append(path);
        return this;
    }

    /**
     * Skips the pair when the key or the value is null. Only the value is percent-encoded, so
     * ("id", 5) then ("q", "a b") add "?id=5&q=a%20b".
     */
    public UrlBuilder addQueryPram(String key, Object value) {

        if (value != null && key != null) {

            if (firstQueryPram) {
                builder.append('?');
                firstQueryPram = false;
            } else {
                builder.append('&');
            }
            builder.append(key).append('=').append(Uri.encode(value.toString(), null));
        }

        return this;
    }

    public String build() {
        return builder.toString();
    }

    public static class MyUrlBuilder {
        private UrlBuilder builder;

        /**
         * The IP preference is read once here, so a later change to that setting is not seen by
         * this instance.
         */
        public MyUrlBuilder(Context context) {
            builder = new UrlBuilder().setSchema("http")
                    .setIpAddress(new AppPreferences(context)
                            .getStringPreferences(R.string.key_server_ip, ""))
                    .setPort("8081").appendPath("api");
        }

        public UrlBuilder appendPath(String name) {
            return builder.appendPath(name);
        }

        public UrlBuilder addQueryPram(String key, String value) {
            return builder.addQueryPram(key, value);
        }

        public String build() {
            return builder.build();
        }

    }
}
