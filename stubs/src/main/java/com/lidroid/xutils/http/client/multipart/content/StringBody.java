// Stand-in for xUtils 2's StringBody: a text part of a MultipartEntity (sent as UTF-8).
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

public class StringBody {

    private final String text;

    public StringBody(String text) throws UnsupportedEncodingException {
        // Null gives an empty part here; the library rejects null text.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
