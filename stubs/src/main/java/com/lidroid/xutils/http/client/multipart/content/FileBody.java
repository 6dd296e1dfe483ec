// Stand-in for xUtils 2's FileBody: a file part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody {

    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
