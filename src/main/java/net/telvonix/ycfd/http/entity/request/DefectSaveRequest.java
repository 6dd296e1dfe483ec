package net.telvonix.ycfd.http.entity.request;

/**
 * userId and orgNo come from BaseReq and are fixed when this object is created. Every field here
 * is a String, so dates such as clendDtm and fumDtm are passed as text.
 */
public class DefectSaveRequest extends BaseReq {

    public String sklNo; //专业
    public String symNo; //设备
    public String elcNo; //部件
    public String fltNo; //故障
    public String limSht; //缺陷描述
    public String limTyp; //缺陷类型
    public String dutCrw; //当值
    public String dutPlaNo;//当值岗位
    public String funCrw;//消缺班组
    public String funPer;//消缺人员
    public String rmfurnaNo;  //锅炉
    public String clendDtm;  //消缺限期
    public String fumDtm;  //消缺时间
    public String plaNo;  //发现岗位
    public String crwUsrId;   //发现人
    public String limNo;//缺陷消缺登记编号
    public String saveTyp; //提交或保存
}
