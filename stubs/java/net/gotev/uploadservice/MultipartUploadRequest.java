/*
 * Stand-in for net.gotev:uploadservice (not served in the form the app calls): a multipart/form-data
 * POST of files and parameters on a background thread, retried on I/O failure, with a notification
 * and a broadcast of the outcome (UploadServiceBroadcastReceiver.ACTION) carrying the upload id.
 */
package net.gotev.uploadservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultipartUploadRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CHANNEL = "uploads";

    private final Context context;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> files = new ArrayList<>();
    private final List<String[]> parameters = new ArrayList<>();
    private UploadNotificationConfig notificationConfig;
    private String userAgent;
    private int maxRetries;

    public MultipartUploadRequest(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return this;
    }

    public MultipartUploadRequest setCustomUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    /**
     * The file must exist when the request is built.
     */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("No file at " + path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    /**
     * Starts the upload and returns its id at once; the outcome is broadcast later with that id.
     */
    public String startUpload() {
        final String uploadId = UUID.randomUUID().toString();
        final int notificationId = uploadId.hashCode();
        notify(notificationId, notificationConfig == null ? null : notificationConfig.inProgressMessage, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent(UploadServiceBroadcastReceiver.ACTION)
                        .setPackage(context.getPackageName())
                        .putExtra(UploadServiceBroadcastReceiver.EXTRA_ID, uploadId);
                IOException failure = null;
                for (int attempt = 0; attempt <= maxRetries; attempt++) {
                    try {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        int code = post(body);
                        result.putExtra(UploadServiceBroadcastReceiver.EXTRA_STATUS, UploadServiceBroadcastReceiver.STATUS_COMPLETED)
                                .putExtra(UploadServiceBroadcastReceiver.EXTRA_CODE, code)
                                .putExtra(UploadServiceBroadcastReceiver.EXTRA_BODY, body.toByteArray());
                        failure = null;
                        break;
                    } catch (IOException e) {
                        failure = e;
                    }
                }
                if (failure != null) {
                    result.putExtra(UploadServiceBroadcastReceiver.EXTRA_STATUS, UploadServiceBroadcastReceiver.STATUS_ERROR)
                            .putExtra(UploadServiceBroadcastReceiver.EXTRA_ERROR, failure);
                }
                final Intent outcome = result;
                final boolean failed = failure != null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MultipartUploadRequest.this.notify(notificationId, notificationConfig == null ? null
                                : failed ? notificationConfig.errorMessage : notificationConfig.completedMessage, false);
                        context.sendBroadcast(outcome);
                    }
                });
            }
        }).start();
        return uploadId;
    }

    private int post(OutputStream responseBody) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            for (String[] parameter : parameters) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter[0]
                        + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes(UTF_8));
                out.write(parameter[1].getBytes(UTF_8));
                out.write("\r\n".getBytes(UTF_8));
            }
            for (String[] file : files) {
                File f = new File(file[1]);
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
                copy(new FileInputStream(f), out);
                out.write("\r\n".getBytes(UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                copy(in, responseBody);
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private void notify(int id, String message, boolean ongoing) {
        if (notificationConfig == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notificationConfig.icon)
                .setContentTitle(notificationConfig.title)
                .setContentText(message)
                .setOngoing(ongoing)
                .setAutoCancel(notificationConfig.clearOnAction);
        manager.notify(id, builder.build());
    }
}
