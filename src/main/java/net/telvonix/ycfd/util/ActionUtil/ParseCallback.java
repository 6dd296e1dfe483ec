/*
 * Generic callback that receives either a failure exception or parsed data.
 */
package net.telvonix.ycfd.util.ActionUtil;

abstract public class ParseCallback<T> {
    abstract public void complete(Exception e, T data);

}
