// Stand-in for xUtils 2's RequestParams: body parameters sent form-urlencoded, or multipart when a file is among them.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private static final String BOUNDARY = "----xUtilsStandInBoundary7MA4YWxk";

    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value == null ? "" : value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
        multipart = true;
    }

    public void setBodyEntity(MultipartEntity entity) {
        bodyParams.clear();
        bodyParams.addAll(entity.getParts());
        multipart = true;
    }

    /** The body as it is sent, for logging. */
    public HttpEntity getEntity() throws IOException {
        // With no parameters this gives an empty entity, and the entity never carries a content
        // type, whereas xUtils returns null then and otherwise a form-encoded or multipart entity
        // that states its type.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBody(out);
        return new ByteArrayEntity(out.toByteArray());
    }

    public String contentType() {
        return multipart ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public String queryString() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : bodyParams) {
            if (p.getValue() instanceof String) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    public void writeBody(OutputStream out) throws IOException {
        if (!multipart) {
            out.write(queryString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, Object> p : bodyParams) {
            StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(p.getKey()).append('"');
            if (p.getValue() instanceof File) {
                File file = (File) p.getValue();
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                out.write(head.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
            } else {
                head.append("\r\n\r\n").append(p.getValue());
                out.write(head.toString().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
