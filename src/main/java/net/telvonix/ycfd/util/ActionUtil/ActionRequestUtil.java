/*
 * Static helpers that each send one form POST and report back through a ParseCallback. Each starts
 * from the base parameters returned by App.ctx.getParams_2(), adds its own body fields, and sends
 * through a new HttpUtils client to the URL that App.ctx.getUrl gives for an action name. On
 * success, most methods pass the response string to the matching JsonParseUtil parser: a null
 * result becomes an Exception carrying PARSE_EXCEPTION, and any other result is delivered with a
 * null error. Every onFailure replaces the library's HttpException and message with an Exception
 * carrying NET_EXCEPTION and a null result. The class keeps no state of its own apart from its
 * constants.
 */
package net.telvonix.ycfd.util.ActionUtil;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.usecar.UseCarListItem;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.responseBean.AddNewEvectionBean;
import net.telvonix.ycfd.util.responseBean.AddNewUseCarBean;
import net.telvonix.ycfd.util.responseBean.BadgeListBean;
import net.telvonix.ycfd.util.responseBean.EvectionDetailBean;
import net.telvonix.ycfd.util.responseBean.FieldOptionBean;
import net.telvonix.ycfd.util.responseBean.MyEvectionListBean;
import net.telvonix.ycfd.util.responseBean.NoteListBean;
import net.telvonix.ycfd.util.responseBean.UseCarWorkInfoBean;
import net.telvonix.ycfd.util.responseBean.VacationDetailBean;
import net.telvonix.ycfd.util.responseBean.VacationListBean;

public class ActionRequestUtil {
    /**
     * Log tag used by addNewUCW and getUseCarInfo; getUseCarList logs under its own tag instead.
     */
    private static final String TAG = "ActionRequestUtil";

    /**
     * Message of the Exception handed to callbacks whenever a JsonParseUtil parser returns null,
     * so callers can tell a bad response body apart from a transport failure.
     */
    private static final String PARSE_EXCEPTION = "数据异常";
    /**
     * Message of the Exception handed to callbacks from every onFailure; the HttpException and its
     * text are not passed on.
     */
    private static final String NET_EXCEPTION = "网络异常";

    /**
     * Posts a new evection using its ten arguments as body fields of the same names, without
     * changing them. The callback is a raw ParseCallback, so the AddNewEvectionBean reaches the
     * caller untyped and must be cast on their side.
     */
    public static void addNewEvection(String ownerid, String ownercstno, String evectiontype, String evectionway, String evectionplace, String participant, String evectionstarttime, String evectionendtime, String evectionreason, String evectiongoal, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("ownerid", ownerid);
        params.addBodyParameter("ownercstno", ownercstno);
        params.addBodyParameter("evectiontype", evectiontype);
        params.addBodyParameter("evectionway", evectionway);
        params.addBodyParameter("evectionplace", evectionplace);
        params.addBodyParameter("participant", participant);
        params.addBodyParameter("evectionstarttime", evectionstarttime);
        params.addBodyParameter("evectionendtime", evectionendtime);
        params.addBodyParameter("evectionreason", evectionreason);
        params.addBodyParameter("evectiongoal", evectiongoal);
        // The request goes to whatever URL App.ctx.getUrl maps "addNewEvection" to; the callback
        // fires only from onSuccess or onFailure below.
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addNewEvection"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null result from the parser is the only signal of a bad body here; nothing
                // else about the response is checked before it is delivered.
                AddNewEvectionBean addNewEvectionBean = JsonParseUtil.addNewEvection(responseInfo.result);
                if (addNewEvectionBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, addNewEvectionBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }

        });
    }

    /**
     * Posts a car-use application with twenty-three fields. Several arguments go out under
     * different keys: leave_together as passenger, leaveplace as leaveplaceSht, and arriveplace as
     * arriveplaceSht. The four time values are changed before they are sent, as described below.
     * The callback is typed, so the caller receives an AddNewUseCarBean without a cast.
     */
    public static void addNewUCW(String carordeNo, String orgNo, String orderusrNam, String orderempId, String personSht, String leave_together, String persons, String reasonSht, String forestartDtm, String foreendDtm, String leaveplace, String arriveplace, String carordeNot, String carNo, String cardrivNo, String realstartDtm, String realendDtm, String lcs, String stpcAmt, String puscAmt, String thrcAmt, String etcAmt, String othcAmt, final ParseCallback<AddNewUseCarBean> callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The planned start and end times always gain a seconds part, for example "08:30" becomes
        // "08:30:00". The check is not applied here, so an empty planned time is sent as ":00".
        forestartDtm = forestartDtm + ":00";
        foreendDtm = foreendDtm + ":00";
        // Only realstartDtm is tested, and realendDtm follows that result. With a non-empty real
        // start and an empty real end, the end is sent as ":00". A null end becomes "null:00"
        // through string concatenation. When the real start is empty, both real values are sent
        // unchanged.
        if (!TextUtils.isEmpty(realstartDtm)) {
            realstartDtm = realstartDtm + ":00";
            realendDtm = realendDtm + ":00";
        }
        params.addBodyParameter("carordeNo", carordeNo);
        params.addBodyParameter("orgNo", orgNo);
        params.addBodyParameter("orderusrNam", orderusrNam);
        params.addBodyParameter("orderempId", orderempId);
        params.addBodyParameter("personSht", personSht);
        // The field is sent under the key passenger, not under the parameter's name.
        params.addBodyParameter("passenger", leave_together);
        params.addBodyParameter("persons", persons);
        params.addBodyParameter("reasonSht", reasonSht);
        params.addBodyParameter("forestartDtm", forestartDtm);
        params.addBodyParameter("foreendDtm", foreendDtm);
        // Departure and arrival places use keys ending in Sht, like personSht and reasonSht.
        params.addBodyParameter("leaveplaceSht", leaveplace);
        params.addBodyParameter("arriveplaceSht", arriveplace);
        params.addBodyParameter("carordeNot", carordeNot);
        params.addBodyParameter("carNo", carNo);
        params.addBodyParameter("cardrivNo", cardrivNo);
        params.addBodyParameter("realstartDtm", realstartDtm);
        params.addBodyParameter("realendDtm", realendDtm);
        params.addBodyParameter("lcs", lcs);
        params.addBodyParameter("stpcAmt", stpcAmt);
        params.addBodyParameter("puscAmt", puscAmt);
        params.addBodyParameter("thrcAmt", thrcAmt);
        params.addBodyParameter("etcAmt", etcAmt);
        params.addBodyParameter("othcAmt", othcAmt);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addCarApply"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Writes the raw response to the debug log before parsing, which helps when the
                // parser returns null.
                Log.d(TAG, "addCarApply=" + responseInfo.result);
                AddNewUseCarBean newUseCarBean = JsonParseUtil.addNewUseCarBean(responseInfo.result);
                if (newUseCarBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, newUseCarBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a fixed marker is logged; the HttpException and its message are dropped
                // before the callback runs.
                Log.i(TAG, "--------onFailure: ");
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Sends caller-chosen body fields taken from parallel arrays, pairing keys[i] with values[i].
     * The loop runs over keys.length, so values must be at least that long or an
     * ArrayIndexOutOfBoundsException is thrown; extra values are ignored. Empty arrays send only
     * the base parameters.
     */
    public static void getCarFieldOption(String[] keys, String[] values, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        for (int i = 0; i < keys.length; i++) {
            params.addBodyParameter(keys[i], values[i]);
        }
        // Despite the method name, the action requested is "getCarDriverOption"; the response is
        // parsed by JsonParseUtil.getCarFieldOption.
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCarDriverOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                FieldOptionBean optionBean = JsonParseUtil.getCarFieldOption(responseInfo.result);
                if (optionBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, optionBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }

        });
    }

    /**
     * Fetches one page of car-use applications. The int arguments become decimal strings through
     * concatenation, for example page 2 is sent as "2", while the other list methods take page and
     * limit as ready-made strings.
     */
    public static void getUseCarList(String userid, String orgno, int type, int limit, int page, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("page", page + "");
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCarApplyList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw list response under the tag "abc", not TAG.
                Log.d("abc", "getCarApplyList=" + responseInfo.result);
                // This parser returns a UseCarListItem, and the whole object is delivered as the
                // result.
                UseCarListItem bean = JsonParseUtil.getUseCarList(responseInfo.result);
                if (bean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, bean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Loads one car-use application by its order number, carordeNo, scoped by user and
     * organisation. The callback is typed to UseCarWorkInfoBean.
     */
    public static void getUseCarInfo(String userid, String orgno, String carordeNo, final ParseCallback<UseCarWorkInfoBean> callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("carordeNo", carordeNo);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCarApplyDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "onSuccess: getCarApplyDetail" + responseInfo.result);
                UseCarWorkInfoBean info = JsonParseUtil.getUseCarInfo(responseInfo.result);
                if (info == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, info);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Requests option lists for several table and field pairs in one call. tables and fields are
     * final because the anonymous callback reads them again and passes them to
     * JsonParseUtil.getFieldOption, which receives the same arrays that built the request.
     */
    public static void getFieldOption(final String[] tables, final String[] fields, final ParseCallback callback) {
        // Builds a comma-joined list of table@@field pairs. For tables {"a","b"} and fields
        // {"x","y"}, the loop produces "a@@x,b@@y,", and the trim below leaves "a@@x,b@@y". fields
        // must be at least as long as tables.
        String tbls_fields = "";
        for (int i = 0; i < tables.length; i++)
            tbls_fields += tables[i] + "@@" + fields[i] + ",";
        // The emptiness check keeps empty arrays from calling substring(0, -1), which would throw;
        // in that case tblfields is sent as an empty string.
        if (!TextUtils.isEmpty(tbls_fields))
            tbls_fields = tbls_fields.substring(0, tbls_fields.length() - 1);
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields", tbls_fields);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                FieldOptionBean optionBean = JsonParseUtil.getFieldOption(responseInfo.result, tables, fields);
                if (optionBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, optionBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Fetches one page of evections for ownerid, with page and limit sent exactly as given.
     */
    public static void getMyEvectionList(String page, String limit, String ownerid, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("ownerid", ownerid);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMyEvectionList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MyEvectionListBean evectionListBean = JsonParseUtil.getMyEvectionList(responseInfo.result);
                if (evectionListBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, evectionListBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Loads the detail of one evection by its number and delivers an EvectionDetailBean.
     */
    public static void getEvectionInfo(String evectionno, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("evectionno", evectionno);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEvectionInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                EvectionDetailBean evectionDetailBean = JsonParseUtil.getEvectionInfo(responseInfo.result);
                if (evectionDetailBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, evectionDetailBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Fetches one page of vacations. No user id is added here, so any identity can come only from
     * the base parameters.
     */
    public static void getVacationList(String page, String limit, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getVacationList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Prints the raw response to standard output, not to the Android log.
                System.out.println("getVacationList=" + responseInfo.result);
                VacationListBean vacationListBean = JsonParseUtil.getVacationList(responseInfo.result);
                if (vacationListBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, vacationListBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Posts a new vacation request using its ten arguments as body fields of the same names.
     */
    public static void addNewVacation(String applyuserid, String deptno, String applydtm, String daynum, String startdtm, String enddtm, String vactype, String emernum, String chargeid, String detailexplain, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("applyuserid", applyuserid);
        params.addBodyParameter("deptno", deptno);
        params.addBodyParameter("applydtm", applydtm);
        params.addBodyParameter("daynum", daynum);
        params.addBodyParameter("startdtm", startdtm);
        params.addBodyParameter("enddtm", enddtm);
        params.addBodyParameter("vactype", vactype);
        params.addBodyParameter("emernum", emernum);
        params.addBodyParameter("chargeid", chargeid);
        params.addBodyParameter("detailexplain", detailexplain);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addNewVacation"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is parsed with the evection parser, so callers of this method
                // receive an AddNewEvectionBean, not a vacation-specific type.
                AddNewEvectionBean addNewEvectionBean = JsonParseUtil.addNewEvection(responseInfo.result);
                if (addNewEvectionBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, addNewEvectionBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }

        });
    }

    /**
     * Loads the detail of one vacation by its number and delivers a VacationDetailBean.
     */
    public static void getVacationInfo(String vacationno, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("vacationno", vacationno);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getVacationInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("getVacationInfo=" + responseInfo.result);
                VacationDetailBean vacationDetailBean = JsonParseUtil.getVacationInfo(responseInfo.result);
                if (vacationDetailBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, vacationDetailBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Fetches one page of notes of the given type from the "notelist" action. All three values are
     * sent as given.
     */
    public static void noteList(String type, String page, String limit, final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("notelist"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("getVacationInfo=" + responseInfo.result);
                // A NoteListBean is delivered, or a parse exception if the parser returns null.
                NoteListBean noteListBean = JsonParseUtil.noteList(responseInfo.result);
                if (noteListBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, noteListBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * Sends only the base parameters, because this request takes no extra fields, and parses the
     * reply into a BadgeListBean of badges.
     */
    public static void getBadge(final ParseCallback callback) {
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEveryBadgeOfBS"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("getVacationInfo=" + responseInfo.result);
                // The variable name does not match its type; it holds the BadgeListBean returned
                // by parseToBadge.
                BadgeListBean vacationDetailBean = JsonParseUtil.parseToBadge(responseInfo.result);
                if (vacationDetailBean == null) {
                    callback.complete(new Exception(PARSE_EXCEPTION), null);
                } else {
                    callback.complete(null, vacationDetailBean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                callback.complete(new Exception(NET_EXCEPTION), null);
            }
        });
    }

    /**
     * 删除用车申请
     */
    public static void deleteCarByNo(String userid, String orgno, String carNo, final ParseCallback callback) {
        // The carNo argument goes out under the key carordeNo, the same key that addNewUCW and
        // getUseCarInfo use for the application number.
        HttpUtils client = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("carordeNo", carNo);
        client.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteCarByNo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Nothing is parsed: the raw response string is delivered with a null error
                // whatever it contains. A callback here means only that the HTTP exchange
                // succeeded, so the caller must read the body to learn whether the deletion was
                // accepted.
                callback.complete(null, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures are reported the same way as in the other methods, with
                // NET_EXCEPTION and a null result.
                callback.complete(new Exception(NET_EXCEPTION), null);
            }

        });
    }
}
