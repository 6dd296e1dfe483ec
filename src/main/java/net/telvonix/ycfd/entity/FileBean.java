/*
 * Immutable description of an attachment whose identity is its file path. equals and hashCode look
 * only at filePath, so two beans for the same path count as one in sets and in contains checks.
 */
package net.telvonix.ycfd.entity;

/**
 * 附件
 */
public class FileBean {
    public enum FileType {
        IMAGE, DOC
    }

    private String fileno;
    private String filename;
    private String fileext;
    private FileType fileType;
    private String filePath;

    public FileBean(String fileno, String filename, String fileext, FileType fileType, String filePath) {
        this.fileno = fileno;
        this.filename = filename;
        this.fileext = fileext;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public String getFileno() {
        return fileno;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileext() {
        return fileext;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileBean)) {
            return false;
        }
        FileBean other = (FileBean) o;
        // Two beans with null paths are equal, and number, name, extension and type play no part;
        // a subclass instance also passes the instanceof test.
        return filePath == null ? other.filePath == null : filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0, and equal paths give equal hashes.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
