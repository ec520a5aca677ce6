/*
 * Lists the two request methods that VolleyRequestSender can send; it sends anything other than
 * POST as GET.
 */
package com.calsavik.android.lib.service_connection;

public enum HttpMethod {
    GET, POST
}
