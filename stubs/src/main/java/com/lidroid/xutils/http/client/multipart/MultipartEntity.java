// Stand-in for xUtils 2's MultipartEntity: named string and file parts, handed to RequestParams.setBodyEntity.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps each part's name with its File or text in insertion order; nothing is encoded here.
 */
public class MultipartEntity {

    private final List<Map.Entry<String, Object>> parts = new ArrayList<Map.Entry<String, Object>>();

    public void addPart(String name, FileBody body) {
        parts.add(new AbstractMap.SimpleEntry<String, Object>(name, body.getFile()));
    }

    public void addPart(String name, StringBody body) {
        parts.add(new AbstractMap.SimpleEntry<String, Object>(name, body.getText()));
    }

    public List<Map.Entry<String, Object>> getParts() {
        return parts;
    }
}
