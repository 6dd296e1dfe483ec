/*
 * Three public strings, including success, which is typed String rather than boolean.
 */
package net.telvonix.ycfd.http.entity.response;

/**
 * 工作令开票
 */
public class TtkRes {
    public String TTK_NO;
    public String PGM_ID;
    public String success;
}
