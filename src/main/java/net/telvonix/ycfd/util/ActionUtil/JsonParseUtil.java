/*
 * Converts JSON reply strings from the server into beans for trips, car orders, leave, news,
 * modules and badges. Each method is a stateless static call: it creates a bean, parses the string
 * with org.json and copies keys into fields with optString, so an absent key becomes an empty
 * string. Eleven of the methods catch any Exception, print it and return null, so callers must
 * null-check. parseToModuleInfo and parseToBadge catch only JSONException, and parseToModuleInfo
 * returns its bean even when parsing fails. The only shared state is TAG and, in noteList, the URL
 * path read from App.ctx.
 */
package net.telvonix.ycfd.util.ActionUtil;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.Evection;
import net.telvonix.ycfd.entity.NewsEntity;
import net.telvonix.ycfd.ui.jsmodule.InfoBean;
import net.telvonix.ycfd.ui.jsmodule.ModuleInfo;
import net.telvonix.ycfd.ui.usecar.UseCarListItem;
import net.telvonix.ycfd.util.responseBean.AddNewEvectionBean;
import net.telvonix.ycfd.util.responseBean.AddNewUseCarBean;
import net.telvonix.ycfd.util.responseBean.BadgeListBean;
import net.telvonix.ycfd.util.responseBean.EvectionDetailBean;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.MyEvectionListBean;
import net.telvonix.ycfd.util.responseBean.NameValueBean;
import net.telvonix.ycfd.util.responseBean.NoteListBean;
import net.telvonix.ycfd.util.responseBean.UseCarWorkInfoBean;
import net.telvonix.ycfd.util.responseBean.UseCarWorkItemBean;
import net.telvonix.ycfd.util.responseBean.VacationDetailBean;
import net.telvonix.ycfd.util.responseBean.VacationItemBean;
import net.telvonix.ycfd.util.responseBean.VacationListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

    /**
     * Log tag used only by the Log.i calls in getCarFieldOption.
     */
    private static final String TAG = "JsonParseUtil";

    /*************** 解析添加出差返回数据 ********************/
    public static AddNewEvectionBean addNewEvection(String result) {
        // Declared outside the try so the catch can replace it with null; a malformed reply then
        // yields null instead of propagating an exception.
        AddNewEvectionBean bean;
        try {
            bean = new AddNewEvectionBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            bean.tblNam = jsonObject.optString("tblNam");
            bean.pgmId = jsonObject.optString("pgmId");
            bean.pkValue = jsonObject.optString("pkValue");
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }


    /**
     * Follows the same pattern as addNewEvection for the car-order reply, reading carordeNo where
     * that method reads pkValue.
     */
    public static AddNewUseCarBean addNewUseCarBean(String result) {

        AddNewUseCarBean bean;
        try {
            bean = new AddNewUseCarBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            bean.carordeNo = jsonObject.optString("carordeNo");
            bean.tblNam = jsonObject.optString("tblNam");
            bean.pgmId = jsonObject.optString("pgmId");

        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }




    /******************
     * 获取用车列表
     *************/
    public static UseCarListItem getUseCarList(String result) {
        System.out.println("list result is: " + result);
        UseCarListItem data;
        try {
            data = new UseCarListItem();
            JSONObject object = new JSONObject(result);
            data.result = object.optString("result");
            // total arrives as a string and is parsed as an int. A missing key gives "", which
            // makes Integer.parseInt throw, and the catch then nulls the whole result:
            // "total":"12" yields 12, but no total means no list at all.
            data.total = Integer.parseInt(object.optString("total"));

            List<UseCarWorkItemBean> rows = new ArrayList<UseCarWorkItemBean>();
            // rows must be present. optJSONArray returns null for a missing key, and the length()
            // call below then throws, so the method returns null rather than an empty list.
            JSONArray array = object.optJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                // Reuses object for each row, since the top-level object is no longer needed once
                // result and total have been read.
                object = array.optJSONObject(i);
                UseCarWorkItemBean bean = new UseCarWorkItemBean();
                bean.orderempId = object.optString("orderempId");
                bean.arriveplaceSht = object.optString("arriveplaceSht");// 目的地
                bean.pgmId = object.optString("pgmId");
                bean.status = object.optString("status");// 状态
                bean.fstusrDtm = object.optString("fstusrDtm");// 申请时间
                bean.userName = object.optString("userName");// 申请人名字
                bean.userId = object.optString("userId"); // 申请人id
                bean.reasonSht = object.optString("reasonSht");// 原因摘要
                bean.tblNam = object.optString("tblNam");
                bean.carordeNo = object.optString("carordeNo");// 用车条目no
                bean.instNo = object.optString("instNo");//审批实例no
                bean.todoNo = object.optString("todoNo");
                bean.staTYP = object.optString("staTYP");
                rows.add(bean);
            }
            // The list is attached only after every row has parsed, so a half-built list never
            // reaches the caller.
            data.rows = rows;
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /******************
     * 获取用车详情
     *************/
    public static UseCarWorkInfoBean getUseCarInfo(String result) {
        System.out.println("usetailInfo result =" + result);
        UseCarWorkInfoBean bean;
        try {
            bean = new UseCarWorkInfoBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            // Detail fields are filled only when result is exactly "success". Any other value
            // returns a bean whose only filled field is result, so callers should check it before
            // reading the rest.
            if ("success".equals(bean.result)) {
                bean.carordeNo = jsonObject.optString("carordeNo");// 申请编号
                bean.carordeNot = jsonObject.optString("carordeNot");
                bean.pgmId = jsonObject.optString("pgmId");
                bean.tblNam = jsonObject.optString("tblNam");
                bean.orgName = jsonObject.optString("orgName");// 机构名
                bean.orgNo = jsonObject.optString("orgNo");// 机构no
                bean.orderusrNamNam = jsonObject.optString("orderusrNamNam");// 申请人部门名称
                bean.orderusrNam = jsonObject.optString("orderusrNam");// 申请人
                bean.orderempIdNam = jsonObject.optString("orderempIdNam");// 代申请人名称
                bean.personsNam = jsonObject.optString("personsNam");//同行人
                bean.carNoNam = jsonObject.optString("carNoNam");
                bean.orderempId = jsonObject.optString("orderempId");// 代申请人no
                bean.fstusrDtm = jsonObject.optString("fstusrDtm");// 申请时间
                bean.carordeId = jsonObject.optString("carordeId");
                bean.orderusrNam = jsonObject.optString("orderusrNam");
                bean.persons = jsonObject.optString("persons");
                bean.reasonSht = jsonObject.optString("reasonSht");// 事由
                bean.personSht = jsonObject.optString("personSht");// 与会人
                bean.leaveplaceSht = jsonObject.optString("leaveplaceSht");// 出发地
                bean.arriveplaceSht = jsonObject.optString("arriveplaceSht");// 目的地
                bean.forestartDtm = jsonObject.optString("forestartDtm");// 预计出发时间
                bean.foreendDtm = jsonObject.optString("foreendDtm");// 预计返回时间
                bean.carNo = jsonObject.optString("carNo");// 车辆
                bean.carNoNam = jsonObject.optString("carNoNam");// 车辆名称
                bean.cardrivNoNam = jsonObject.optString("cardrivNoNam");// 司机
                bean.cardrivNo = jsonObject.optString("cardrivNo");
                bean.realstartDtm = jsonObject.optString("realstartDtm");// 签字出发
                bean.realendDtm = jsonObject.optString("realendDtm");// 签字返回
                bean.lcs = jsonObject.optString("lcs");// 里程数
                bean.stpcAmt = jsonObject.optString("stpcAmt");// 停车费
                bean.puscAmt = jsonObject.optString("puscAmt");// 过路费
                bean.thrcAmt = jsonObject.optString("thrcAmt");//违章费
                bean.etcAmt = jsonObject.optString("etcAmt");//其他费用
                bean.othcAmt = jsonObject.optString("othcAmt");
                bean.cstNam = jsonObject.optString("cstNam");//客户名称
                bean.cstNo = jsonObject.optString("cstNo");// 客户名称no
                // The passenger key is stored in leaveTogether, the only field in this block whose
                // name differs from its JSON key.
                bean.leaveTogether = jsonObject.optString("passenger");
            }

        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }


    /*********** 处理添加界面各字段选择信息 ********/
    public static FieldOptionBean getFieldOption(String result, String[] tables, String[] fields) {
        FieldOptionBean bean;
        try {
            bean = new FieldOptionBean();
            // The slot array is sized from tables, so fields needs at least as many entries. A
            // shorter fields array throws ArrayIndexOutOfBoundsException, which the catch turns
            // into null.
            bean.fields=new ArrayList[tables.length];
            JSONObject total=new JSONObject(result);
            for (int i=0;i<tables.length;i++){
                JSONObject tblJsonObject=total.optJSONObject(tables[i]);
                // A missing table object or field array makes this line or the loop throw a
                // NullPointerException, so one absent option list fails the whole parse.
                JSONArray fieldJsonArray=tblJsonObject.optJSONArray(fields[i]);
                ArrayList<NameValueBean> nameValues=new ArrayList<>();
                for (int j=0;j<fieldJsonArray.length();j++){
                    JSONObject item = fieldJsonArray.optJSONObject(j);
                    NameValueBean nameValueBean = new NameValueBean();
                    // The server's label becomes the display name and value becomes the stored
                    // code, in the order they appear in the reply.
                    nameValueBean.name = item.optString("label");
                    nameValueBean.value = item.optString("value");
                    nameValues.add(nameValueBean);
                }
                bean.fields[i]=nameValues;
            }

        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*************处理车辆信息*******************/
    public static FieldOptionBean getCarFieldOption(String result) {
        FieldOptionBean bean;
        try {
            bean = new FieldOptionBean();
            JSONObject total=new JSONObject(result);
            JSONArray carJsonArray=total.optJSONArray("cars");
            // Both arrays are required: if either key is missing, its length() call throws and the
            // method returns null.
            JSONArray driverJsonArray=total.optJSONArray("drivers");
            ArrayList<NameValueBean> carNameValues=new ArrayList<>();
            ArrayList<NameValueBean> driverNameValues=new ArrayList<>();
            for (int j=0;j<carJsonArray.length();j++){
                JSONObject item = carJsonArray.optJSONObject(j);
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.name = item.optString("label");
                nameValueBean.value = item.optString("value");
                Log.i(TAG, "getCarFieldOption: carName ="+ item.optString("label"));
                carNameValues.add(nameValueBean);
            }
            for (int i=0;i<driverJsonArray.length();i++){
                JSONObject item = driverJsonArray.optJSONObject(i);
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.name = item.optString("label");
                nameValueBean.value = item.optString("value");
                Log.i(TAG, "getCarFieldOption: driverName ="+ item.optString("label"));
                driverNameValues.add(nameValueBean);
            }
            // The slot array is created only after both lists are built, so a failure part-way
            // leaves no partly filled bean.
            bean.fields=new ArrayList[2];
            bean.fields[0]=carNameValues;
            bean.fields[1]=driverNameValues;
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*************** 解析获取出差返回数据 ********************/
    public static MyEvectionListBean getMyEvectionList(String result) {
        MyEvectionListBean bean;
        try {
            bean = new MyEvectionListBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            // Same numeric rule as getUseCarList: an absent or non-numeric total makes the whole
            // result null, as does a missing rows array.
            bean.total = Integer.parseInt(jsonObject.optString("total"));
            JSONArray rowsJson = jsonObject.optJSONArray("rows");
            ArrayList<Evection> rows = new ArrayList<>();
            for (int i = 0; i < rowsJson.length(); i++) {
                JSONObject itemObject = rowsJson.optJSONObject(i);
                Evection evection = new Evection();
                evection.evectionno = itemObject.optString("evectionno");
                evection.evectionreason = itemObject.optString("evectionreason");
                evection.evectionplace = itemObject.optString("evectionplace");
                evection.evectiontime = itemObject.optString("evectiontime");
                // The reply's status key is stored in approvenode.
                evection.approvenode = itemObject.optString("status");
                evection.evectionway = itemObject.optString("evectionway");
                rows.add(evection);
            }
            bean.rows = rows;
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*************** 解析获取出差详情返回数据 ********************/
    public static EvectionDetailBean getEvectionInfo(String result) {
        EvectionDetailBean bean;
        try {
            bean = new EvectionDetailBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            // Only result is read from the top level. Every other field comes from the nested info
            // object, so if info is missing the next read throws and the method returns null.
            jsonObject=jsonObject.optJSONObject("info");
            bean.evectionno = jsonObject.optString("evectionno");
            bean.evectionid = jsonObject.optString("evectionid");
            bean.status = jsonObject.optString("status");
            bean.ownernam = jsonObject.optString("ownernam");
            bean.ownercstnam = jsonObject.optString("ownercstnam");
            bean.evectiontype = jsonObject.optString("evectiontype");
            bean.evectionway = jsonObject.optString("evectionway");
            bean.evectionplace = jsonObject.optString("evectionplace");
            bean.participant = jsonObject.optString("participant");
            bean.evectionstarttime = jsonObject.optString("evectionstarttime");
            bean.evectionendtime = jsonObject.optString("evectionendtime");
            bean.evectionreason = jsonObject.optString("evectionreason");
            bean.evectiongoal = jsonObject.optString("evectiongoal");
            bean.pgmId = jsonObject.optString("pgmId");
            bean.tblNam = jsonObject.optString("tblNam");
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*************** 解析获取请假列表返回数据 ********************/
    public static VacationListBean getVacationList(String result) {
        VacationListBean bean;
        try {
            bean = new VacationListBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            // total must parse as an int and rows must be present, as in getMyEvectionList;
            // otherwise the result is null.
            bean.total = Integer.parseInt(jsonObject.optString("total"));
            JSONArray rowsJson = jsonObject.optJSONArray("rows");
            ArrayList<VacationItemBean> rows = new ArrayList<>();
            for (int i = 0; i < rowsJson.length(); i++) {
                JSONObject itemObject = rowsJson.optJSONObject(i);
                VacationItemBean vacationItemBean = new VacationItemBean();
                vacationItemBean.vacateno = itemObject.optString("vacateno");
                vacationItemBean.detailexplain = itemObject.optString("detailexplain");
                vacationItemBean.vactypename = itemObject.optString("vactypename");
                vacationItemBean.appdtm = itemObject.optString("appdtm");
                vacationItemBean.status = itemObject.optString("status");
                rows.add(vacationItemBean);
            }
            bean.rows = rows;
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /*************** 解析获取请假详情返回数据 ********************/
    public static VacationDetailBean getVacationInfo(String result) {
        VacationDetailBean bean;
        try {
            bean = new VacationDetailBean();
            // Unlike getEvectionInfo, every field is read from the top level, with no nested
            // object and no check of result before the fields are copied.
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            bean.vacateno = jsonObject.optString("vacateno");
            bean.vacid = jsonObject.optString("vacid");
            bean.status = jsonObject.optString("status");
            bean.username = jsonObject.optString("username");
            bean.deptname = jsonObject.optString("deptname");
            bean.daynum = jsonObject.optString("daynum");
            bean.startdtm = jsonObject.optString("startdtm");
            bean.enddtm = jsonObject.optString("enddtm");
            bean.vacname = jsonObject.optString("vacname");
            bean.emernum = jsonObject.optString("emernum");
            bean.chargename = jsonObject.optString("chargename");
            bean.detailexplain = jsonObject.optString("detailexplain");
            bean.pgmId = jsonObject.optString("pgmId");
            bean.tblNam = jsonObject.optString("tblNam");
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * 解析新闻
     */
    public static NoteListBean noteList(String result) {
        NoteListBean bean;
        try {
            bean = new NoteListBean();
            JSONObject jsonObject = new JSONObject(result);
            bean.result = jsonObject.optString("result");
            // Nothing beyond result is read unless it equals "success", which leaves total and
            // both lists at their defaults.
            if ("success".equals(bean.result)) {
                bean.total = Integer.parseInt(jsonObject.optString("total"));
                JSONArray labelJson = jsonObject.optJSONArray("newprograms");
                // Unlike the other list parsers, this method tolerates an absent array: the list
                // stays null and parsing continues.
                if (labelJson != null) {
                    bean.newprograms = new ArrayList<>();
                    for (int i = 0; i < labelJson.length(); i++) {
                        JSONObject labelItem = labelJson.optJSONObject(i);
                        NameValueBean nameValueBean = new NameValueBean();
                        nameValueBean.name = labelItem.optString("name");
                        // Each program's no becomes the value and its name the display name.
                        nameValueBean.value = labelItem.optString("no");
                        bean.newprograms.add(nameValueBean);
                    }
                }
                JSONArray rowJson = jsonObject.optJSONArray("rows");
                if (rowJson != null) {
                    bean.rows = new ArrayList<>();
                    for (int i = 0; i < rowJson.length(); i++) {
                        JSONObject rowsItem = rowJson.optJSONObject(i);
                        NewsEntity entity = new NewsEntity();
                        entity.id = rowsItem.optString("nid");
                        entity.title = rowsItem.optString("ntitle");
                        entity.date = rowsItem.optString("ndate");
                        String str = rowsItem.optString("nimgaddr");
                        // Rows with an empty or absent image key keep nimgaddr unset.
                        if (!TextUtils.isEmpty(str)) {
                            // Keeps only the text after the ten-character marker imageAddr= and
                            // swaps each /Liems/ segment for the app's URL path. For example,
                            // "x?imageAddr=/Liems/img/a.png" gives indexOf 2, plus 10 is 12, so
                            // substring(12) is "/Liems/img/a.png", which then becomes the
                            // configured path followed by "img/a.png".
                            entity.nimgaddr = str.substring(str.indexOf("imageAddr=") + 10)
                                    .replaceAll("/Liems/", App.ctx.getUrlPath());
                        }
                        bean.rows.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    public static ModuleInfo parseToModuleInfo(String result) {

        // Created before parsing and returned even after a JSONException, so this method never
        // returns null. Callers must check result instead, which stays unset when the string fails
        // to parse.
        ModuleInfo info = new ModuleInfo();
        JSONObject jsonObject;
        try {

            jsonObject = new JSONObject(result);

            info.result = jsonObject.optString("result");
            info.message = jsonObject.optString("message");
            // message is read whatever the result, so a failure reply can still carry its text to
            // the caller.
            if ("success".equals(info.result)) {
                info.repsInfo = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("repsInfo");
                // The null check in the loop condition handles a missing repsInfo array, leaving
                // an empty list instead of failing.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    InfoBean infoBean = new InfoBean();
                    infoBean.rptid = jsonObject.optString("rptid");
                    infoBean.rpdsc = jsonObject.optString("rpdsc");
                    infoBean.rpurl = jsonObject.optString("rpurl");
                    infoBean.imgurl = jsonObject.optString("imgurl");
                    infoBean.rpstatus = jsonObject.optString("rpstatus");
                    // Only entries whose rpstatus is the string "1" are kept. All others are
                    // parsed and then dropped, so the list can be shorter than the reply's array.
                    if ("1".equals(infoBean.rpstatus)) {
                        info.repsInfo.add(infoBean);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Reads result from the top level and two values from the nested items object. Only a
     * JSONException is caught, and it yields null.
     */
    public static BadgeListBean parseToBadge(String result) {
        JSONObject jsonObject;
        BadgeListBean bean;
        try {
            jsonObject = new JSONObject(result);
            bean = new BadgeListBean();
            bean.result = jsonObject.optString("result");
            JSONObject jsonObject1 = jsonObject.optJSONObject("items");
            // Without an items object the bean carries only result, and bgsp and clgl stay unset.
            if (jsonObject1 != null) {
                bean.bgsp = jsonObject1.optString("bgsp");
                // clgl uses getString rather than optString, so when items exists but lacks clgl a
                // JSONException is thrown and the method returns null. A missing bgsp just becomes
                // an empty string.
                bean.clgl = jsonObject1.getString("clgl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }

        return bean;
    }
}
