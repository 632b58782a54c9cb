/*
 * Fetches a URL off the calling thread and passes the decoded text body, or the failure, to a
 * listener. loadGzip starts a new thread for each request, and that thread calls load. load opens
 * the connection, sets the timeouts and asks for gzip. When params are given it writes a POST body
 * through writeForm or writeMultipart, then checks the status and reads the body through copy.
 * Requests share no state except the fixed timeout.
 */
package com.gartavan.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Loads a URL on a background thread and hands the body, as UTF-8 text, to a ConnectionListener.
 * With params the request is a POST of them (multipart when a value is a File), without params a
 * GET. It asks for gzip and unpacks a gzip answer itself, since the JDK's HttpURLConnection does
 * neither. An answer outside 2xx is reported as an IOException.
 */
public class ConnectionManager {

    /**
     * Sixty seconds in milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 60 * 1000;

    public void loadGzip(final String url, final Params params, final ConnectionListener listener) {
        // Each call starts its own unpooled thread, so calls made at the same time run in
        // parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content;
                // Only load sits inside the try, so only its failures reach onError. The return
                // stops onLoad from running after an error, and an exception thrown by onLoad
                // itself is never turned into an onError call.
                try {
                    content = load(url, params);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                listener.onLoad(content);
            }
        }).start();
    }

    /**
     * Blocks on the network. The outer finally disconnects on both success and failure, and the
     * inner finally closes the body stream once it has been read.
     */
    private String load(String url, Params params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Because gzip is requested here, the answer may arrive compressed, which is why
            // Content-Encoding is checked below.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            // Any non-null Params makes the request a POST, even an empty one; an empty Params
            // sends an empty form body.
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A single File value anywhere in the params switches the whole body to multipart.
                if (params.hasFile()) {
                    writeMultipart(connection, params);
                } else {
                    writeForm(connection, params);
                }
            }
            // getResponseCode sends the request, including any body already written, and waits for
            // the status line.
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, for example 304 or 404, becomes an IOException that
            // loadGzip hands to onError; the error body is not read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            // getContentEncoding may return null, and calling equalsIgnoreCase on the literal
            // handles that while matching gzip in any letter case.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                // The body is decoded as UTF-8 whatever charset the answer declares, and it is
                // held in memory in full.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins key=value pairs with &, both URL-encoded as UTF-8, and skips null values, so a=1,
     * b=null, c="x y" gives a=1&c=x+y.
     */
    private void writeForm(HttpURLConnection connection, Params params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Entries arrive in put order, because Params keeps them in a LinkedHashMap.
        for (Map.Entry<String, Object> entry : params.getValues().entrySet()) {
            if (entry.getValue() != null) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The headers must be set before getOutputStream, since they cannot be changed once the
        // body has been opened.
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection connection, Params params) throws IOException {
        // The boundary is the fixed prefix plus the current time in milliseconds. The same string
        // ends the Content-Type header, opens every part and, with -- appended, closes the body.
        String boundary = "----gartavan" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        try {
            for (Map.Entry<String, Object> entry : params.getValues().entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // Each part opens with --boundary, a CRLF and a Content-Disposition header that
                // names the field.
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                // A File part carries its file name and an octet-stream type, and its bytes are
                // streamed from disk after the blank line that ends the headers.
                if (value instanceof File) {
                    File file = (File) value;
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    // Any other value is appended as text after the blank line, so a Long 5 is
                    // sent as 5.
                    head.append("\r\n\r\n").append(value);
                    out.write(head.toString().getBytes("UTF-8"));
                }
                // A CRLF ends each part's content before the next boundary line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary followed by --.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at end of stream; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
