package net.telvonix.ycfd.wendu.dsbridge;

/**
 * Carries results from a native method back to the script that called it.
 */
public interface CompletionHandler<T> {

    /**
     * 传送数据给js
     *
     * @param retValue
     */
    void complete(T retValue);

    /**
     * 不传送数据给js
     */
    void complete();

    /**
     * 持续传送进度数据给js
     *
     * @param value
     */
    void setProgressData(T value);
}
