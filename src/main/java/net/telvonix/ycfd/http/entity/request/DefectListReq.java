package net.telvonix.ycfd.http.entity.request;

/**
 * 缺陷列表查询
 */
public class DefectListReq extends BaseReq {

    public String limSta;  // 缺陷状态
    public String limTyp; // 缺陷类型
    /**
     * start/end bound the defect sheet date, while funDtmBeg/funDtmEnd bound the clearing time;
     * the two ranges are separate.
     */
    public String start;    // 根据缺陷单日期查询
    public String end;
    public String limDsc;  // 缺陷描述
    public String rmfurnaNo;  // 炉
    public String queryTyp;  //查询类型
    public String funDtmBeg; //根据消缺时间查询
    public String funDtmEnd;
    public String sklNo;   //专业
    public String limId;  //缺陷单id
    public String dutPla;   //当值岗位
    public String dutCrw;   //当值组

}
