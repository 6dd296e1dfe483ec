/*
 * Request carrying oprlogdatestr, nextsft, lastsft, pgmId and sft beside the inherited user
 * fields.
 */
package net.telvonix.ycfd.http.entity.request;

public class LogDetailRequest extends BaseReq {
    public String oprlogdatestr;
    public String nextsft;
    public String lastsft;
    public String pgmId;
    public String sft;
}
