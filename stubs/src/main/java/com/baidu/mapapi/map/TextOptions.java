// Stand-in for the Baidu map SDK's TextOptions: a text laid on the map at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private LatLng position;
    private String text;
    private int fontSize = 12;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }
}
