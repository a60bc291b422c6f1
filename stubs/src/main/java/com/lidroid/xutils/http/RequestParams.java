/*
 * Stand-in for xUtils 2's RequestParams (the library is not served here): name/value pairs sent as an
 * application/x-www-form-urlencoded UTF-8 form (body for POST/PUT, query string for GET/DELETE); with a file
 * among them, the POST/PUT body is multipart/form-data instead.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : bodyParams) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
        }
        return sb.toString();
    }

    /** multipart/form-data 请求体：先是各字段，再是各文件 */
    byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] p : bodyParams)
            part(out, boundary, p[0], null, (p[1] == null ? "" : p[1]).getBytes("UTF-8"));
        for (Object[] f : fileParams) {
            File file = (File) f[1];
            part(out, boundary, f[0] + "\"; filename=\"" + file.getName(), "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static void part(ByteArrayOutputStream out, String boundary, String name, String type, byte[] content)
            throws IOException {
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n").getBytes("UTF-8"));
        out.write(content);
        out.write("\r\n".getBytes("UTF-8"));
    }
}
