/*
 * Sends the defect-related requests as form POSTs through the inherited HTTP client, and turns
 * each JSON reply into a response bean or list using one shared DefectParser. Every public method
 * follows the same path: it replaces the inherited params field with a new RequestParams and adds
 * named body fields. It then posts them to the address that Utils.getServiceUrl resolves from an
 * action name. Later, in the client's callback, it parses the reply and passes the result to the
 * caller's ParseCallback. A transport failure goes only to onFailCallback with the caller's
 * callback.
 */
package net.telvonix.ycfd.http.util.request;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.ycfd.http.entity.request.DefectElcReq;
import net.telvonix.ycfd.http.entity.request.DefectListReq;
import net.telvonix.ycfd.http.entity.request.DefectSaveRequest;
import net.telvonix.ycfd.http.entity.response.DefectCountInfo;
import net.telvonix.ycfd.http.entity.response.DefectDetailBean;
import net.telvonix.ycfd.http.entity.response.DefectSurveyBean;
import net.telvonix.ycfd.http.entity.response.ElcBean;
import net.telvonix.ycfd.http.entity.response.RefrenceBean;
import net.telvonix.ycfd.http.entity.response.RefrenceCollection;
import net.telvonix.ycfd.http.util.parser.DefectParser;
import net.telvonix.ycfd.http.util.parser.ParseCallback;
import net.telvonix.ycfd.util.Utils;

/**
 * 故障的请求都放在这里
 */
public class DefectReqUtil extends BaseReqUtil {

    /**
     * Built once in the constructor and shared by every callback of this object, so parsing never
     * creates a new parser per request.
     */
    private DefectParser defectParser;

    public DefectReqUtil() {
        defectParser = new DefectParser();
    }


    /**
     * 获取故障新增时的默认值
     *
     * @param orgNo    单位编号
     * @param callback 回调
     */
    public void getDefectInitValues(String orgNo, final ParseCallback callback) {
        // Because params is an inherited field and not a local, it is rebuilt before any field is
        // added, so fields from an earlier request on this object are not posted again.
        params = new RequestParams();
        params.addBodyParameter("ORG_NO", orgNo);
        // The user id comes from Utils, not from an argument, so only the organisation number
        // varies between calls.
        params.addBodyParameter("USER_ID", Utils.getUserId());
        // The reply body reaches onSuccess as a String, and the anonymous callback reads the
        // caller's callback, which is why that parameter is declared final.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("initQXMX"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                printLog(restResult.result);
                // The whole reply is mapped to one RefrenceCollection, and the parsed object is
                // handed to onRespCallback, which decides what the caller receives.
                RefrenceCollection referenceCollection = defectParser.parseJsonToClass(restResult.result, RefrenceCollection.class);
                onRespCallback(referenceCollection, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The exception and message from the client are not passed on, so the caller
                // learns only that the request failed, not why.
                onFailCallback(callback);
            }
        });
    }

    /**
     * 故障的详情
     *
     * @param LIMNO    唯一id
     * @param callback 回调
     */
    public void getDefectDetail(String LIMNO, final ParseCallback callback) {
        params = new RequestParams();
        // The identifier goes under LIM_NO, the same key that saveOrUpdateDefect uses for the
        // defect number.
        params.addBodyParameter("LIM_NO", LIMNO);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getQXMX"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                printLog(restResult.result);
                DefectDetailBean bean = defectParser.parseJsonToClass(restResult.result, DefectDetailBean.class);
                onRespCallback(bean, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /**
     * 新增或者更新故障
     *
     * @param request  故障的所有信息
     * @param callback 回调
     */
    public void saveOrUpdateDefect(DefectSaveRequest request, final ParseCallback callback) {
        params = new RequestParams();
        // With a null request no fields are added, but the empty form is still posted to
        // saveOrUpdateLim.
        if (request != null) {
            params.addBodyParameter("LIM_NO", request.limNo);
            params.addBodyParameter("ELC_NO", request.elcNo);
            params.addBodyParameter("LIM_SHT", request.limSht);
            params.addBodyParameter("RMFURNA_NO", request.rmfurnaNo);
            params.addBodyParameter("LIM_TYP", request.limTyp);

            params.addBodyParameter("PLA_NO", request.plaNo);
            params.addBodyParameter("FUN_CRW", request.funCrw);
            params.addBodyParameter("FUN_PER", request.funPer);
            params.addBodyParameter("FUM_DTM", request.fumDtm);
            params.addBodyParameter("DUTPLA_NO", request.dutPlaNo);
            params.addBodyParameter("DUT_CRW", request.dutCrw);

            params.addBodyParameter("CRWUSR_ID", request.crwUsrId);
            params.addBodyParameter("CLEND_DTM", request.clendDtm);
            params.addBodyParameter("ORG_NO", request.orgNo);
            // saveTyp is the one camel-case key in this form, and every key goes out exactly as
            // written, so their spelling and case must match what the action reads.
            params.addBodyParameter("saveTyp", request.saveTyp);
            params.addBodyParameter("USER_ID", request.userId);
            params.addBodyParameter("SKL_NO", request.sklNo);
            params.addBodyParameter("FLT_NO", request.fltNo);
            params.addBodyParameter("SYM_NO", request.symNo);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("saveOrUpdateLim"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                // Unlike the other methods, this reply does not go to onRespCallback: the parser
                // extracts only the saved defect number, and this callback decides success itself.
                String defectNo = defectParser.parseDefectSaveResult(restResult.result);
                // The callback is checked here because complete is called on it directly; with a
                // null callback the result is simply dropped.
                if (callback != null) {
                    // A null or empty number counts as failure. A reply parsed to "" gives
                    // complete(exception, null), while one parsed to "Q1" gives complete(null,
                    // "Q1").
                    if (!TextUtils.isEmpty(defectNo)) {
                        callback.complete(null, defectNo);
                    } else {
                        callback.complete(new Exception("操作失败"), null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /**
     * 获取故障列表
     *
     * @param req      筛选的条件
     * @param callback 回调
     */
    public void getDefectList(DefectListReq req, final ParseCallback callback) {
        params = new RequestParams();
        // A null filter posts an empty form instead of failing locally, so the server receives no
        // paging or filter fields.
        if (req != null) {
            params.addBodyParameter("userId", req.userId);
            // start and end are posted as given, with no check on their range or order.
            params.addBodyParameter("start", req.start);
            params.addBodyParameter("end", req.end);

            params.addBodyParameter("queryTyp", req.queryTyp);
            params.addBodyParameter("orgNo", req.orgNo);

            params.addBodyParameter("limId", req.limId);
            params.addBodyParameter("sklNo", req.sklNo);
            params.addBodyParameter("limDsc", req.limDsc);

            params.addBodyParameter("limSta", req.limSta);
            params.addBodyParameter("rmfurnaNo", req.rmfurnaNo);
            params.addBodyParameter("limTyp", req.limTyp);

            params.addBodyParameter("funDtmBeg", req.funDtmBeg);
            params.addBodyParameter("funDtmEnd", req.funDtmEnd);

            params.addBodyParameter("dutPla", req.dutPla);
            params.addBodyParameter("dutCrw", req.dutCrw);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getQXList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                // Only the array under the rows key is read, as DefectSurveyBean items. The reply
                // is not logged here, unlike the detail and count requests.
                List<DefectSurveyBean> items = defectParser.parseJsonToList(restResult.result, "rows", DefectSurveyBean.class);
                onRespCallback(items, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /**
     * 获取 设备列表
     *
     * @param req      筛选的条件
     * @param callback 回调
     */
    public void getElcList(DefectElcReq req, final ParseCallback callback) {
        params = new RequestParams();
        if (req != null) {
            params.addBodyParameter("start", req.start);
            params.addBodyParameter("end", req.end);
            // This form sends ORG_NO in upper case while the defect list sends orgNo, so key
            // spelling differs between actions and must be kept as each one is written.
            params.addBodyParameter("ORG_NO", req.orgNo);
            params.addBodyParameter("fuzzy", req.fuzzy);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getLjsbList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                // Parsed the same way as the defect list, from the rows key, but into ElcBean
                // items.
                List<ElcBean> items = defectParser.parseJsonToList(restResult.result, "rows", ElcBean.class);
                onRespCallback(items, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /**
     * 获取统计数据
     *
     * @param period   周期
     * @param callback 回调
     */
    public void getDefectCountInfo(String period, final ParseCallback callback) {
        params = new RequestParams();
        // period is passed through unchecked, while the organisation and user come from Utils and
        // not from arguments.
        params.addBodyParameter("period", period);
        params.addBodyParameter("orgno", Utils.getOrgNo());               //部门编号
        params.addBodyParameter("userid", Utils.getUserId());           //用户登入的userid
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getAllAnalyzeResultsOfPeriod"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                printLog(restResult.result);
                // The reply maps to a single DefectCountInfo, not a list, and is logged before it
                // is parsed.
                DefectCountInfo countInfo = defectParser.parseJsonToClass(restResult.result, DefectCountInfo.class);
                onRespCallback(countInfo, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }


    /**
     * 获取故障中的 故障现象或者部位 字典值
     *
     * @param equipId  设备编号
     * @param type     字段名
     * @param callback 回调
     */
    public void initFltOrSym(String equipId, String type, final ParseCallback callback) {
        params = new RequestParams();
        // The organisation and user come from Utils, while the device number and the dictionary
        // field name are supplied by the caller.
        params.addBodyParameter("ORG_NO", Utils.getOrgNo());
        params.addBodyParameter("USER_ID", Utils.getUserId());
        params.addBodyParameter("ELC_NO", equipId);//设备编号
        params.addBodyParameter("SEL_NAM", type);//字段名
        // Both dictionaries are fetched from the same action, and the requests differ only in the
        // SEL_NAM value taken from type.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("initGzOrZzSel"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> restResult) {
                printLog(restResult.result);
                // No key name is passed to the parser here, unlike the two rows-based list
                // requests above.
                List<RefrenceBean> items = defectParser.parseJsonToList(restResult.result, RefrenceBean.class);
                onRespCallback(items, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

}
