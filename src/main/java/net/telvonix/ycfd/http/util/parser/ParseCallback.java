/*
 * Delivers an asynchronous outcome: an exception on failure, otherwise the parsed value.
 */
package net.telvonix.ycfd.http.util.parser;

/**
 * 解析回调
 */
public abstract class ParseCallback<T> {
    public abstract void complete(Exception e, T t);
}
