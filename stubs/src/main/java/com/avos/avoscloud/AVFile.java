// Stand-in for LeanCloud's AVFile: a local file by name and path; saving keeps it where it is and its url is the file's.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;

public class AVFile {

    private final String name;
    private final String url;

    private AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException {
        File file = new File(absoluteLocalFilePath);
        if (!file.exists()) {
            throw new FileNotFoundException(absoluteLocalFilePath);
        }
        return new AVFile(name, file.toURI().toString());
    }

    public void save() throws AVException {
    }

    public String getUrl() {
        return url;
    }
}
