/*
 * Plain holder for one file type: a display name and its value.
 */
package net.telvonix.ycfd.ui.print;

public class FileTypeInfo {

    public String name;
    public String value;
}
