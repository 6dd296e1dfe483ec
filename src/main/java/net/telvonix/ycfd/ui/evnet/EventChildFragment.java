/*
 * Shows the sub-events of the event open in the hosting EventDetailActivity, plus a summary card
 * for that event's parent. On each resume it posts a getEventList request filtered by the host's
 * event number, parses the JSON rows into EventEntity objects kept in rows, and hands them to the
 * adapter. If the host's detail entity names a parent event number, it also posts getEventSurvey
 * and renders the parsed parent into the card views through getParent. The launchers, the requests
 * and most resource lookups go through the host cast in onAttach and its App. Tapping a row or the
 * parent card opens EventDetailActivity for that entity, and the new button opens
 * EventCreateActivity in child mode.
 */
package net.telvonix.ycfd.ui.evnet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.EventEntity;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventChildFragment extends Fragment {
    private App app;

    private ListView listview;

    private EventHomeAdapter mAdapter;
    private EventDetailActivity eventDetailActivity;

    private Toast myToast = null;

    /**
     * Filled only by parseResponse and passed to the adapter after each parse. Item clicks look up
     * rows.get(i), so row positions are taken to match what the list shows.
     */
    private List<EventEntity>  rows = new ArrayList<EventEntity>();

    private RelativeLayout dailyreport_new_rlv;

    private CustomProgressDialog progressDialog;

    /**
     * Holds the "eventno" fragment argument when one was supplied; the requests use the host's
     * getEventNo() instead.
     */
    private String testData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 获取附加信息为字符串testData
        Bundle bundle = getArguments();
        // Arguments are null when the fragment was created without setArguments, and testData then
        // stays null.
        if (bundle!=null){
            testData = bundle.getString("eventno");
            Log.d("FragmentTest", "testData==" + testData);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // The click handlers, both requests and getParent all read this field.
        eventDetailActivity = (EventDetailActivity) activity;
        app = (App) eventDetailActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is not attached yet; the fragment
        // framework adds it to the container.
        View view = inflater.inflate(R.layout.eventchild_fragment_layout,
                null);
        listview = (ListView) view.findViewById(R.id.eventchild_listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens a new detail screen for the tapped sub-event, forwarding the host's six
                // lookup lists as label/number pairs for category, source and degree.
                Intent intent = new Intent(eventDetailActivity, EventDetailActivity.class);
                intent.putStringArrayListExtra("eventcategoryList", eventDetailActivity.eventcategoryList);
                intent.putStringArrayListExtra("eventcategoryNo", eventDetailActivity.eventcategoryNo);
                intent.putStringArrayListExtra("eventfromList", eventDetailActivity.eventfromList);
                intent.putStringArrayListExtra("eventfromNo", eventDetailActivity.eventfromNo);
                intent.putStringArrayListExtra("eventdegreeList", eventDetailActivity.eventdegreeList);
                intent.putStringArrayListExtra("eventdegreeNo", eventDetailActivity.eventdegreeNo);

                // putExtra with an object compiles only because EventEntity is Serializable or
                // Parcelable. The position i indexes rows directly.
                intent.putExtra("EventEntity", rows.get(i));
                startActivity(intent);
            }
        });
        mAdapter = new EventHomeAdapter(eventDetailActivity, 1);

        dailyreport_new_rlv = (RelativeLayout) view.findViewById(R.id.eventchild_new_rlv);
        dailyreport_new_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until the host has loaded its detail entity. That entity
                // is then sent with child=true and edit=false so the create screen starts from it.
                if (eventDetailActivity.eventDetailEntity != null) {
                    Intent intent = new Intent(eventDetailActivity, EventCreateActivity.class);
                    intent.putExtra("child", true);
                    intent.putExtra("edit", false);
                    intent.putExtra("EventDetailEntity", eventDetailActivity.eventDetailEntity);
                    intent.putStringArrayListExtra("eventcategoryList", eventDetailActivity.eventcategoryList);
                    intent.putStringArrayListExtra("eventcategoryNo", eventDetailActivity.eventcategoryNo);
                    intent.putStringArrayListExtra("eventfromList", eventDetailActivity.eventfromList);
                    intent.putStringArrayListExtra("eventfromNo", eventDetailActivity.eventfromNo);
                    intent.putStringArrayListExtra("eventdegreeList", eventDetailActivity.eventdegreeList);
                    intent.putStringArrayListExtra("eventdegreeNo", eventDetailActivity.eventdegreeNo);
                    // No onActivityResult is handled here. The list still refreshes after the
                    // create screen closes, because onResume reloads it.
                    startActivityForResult(intent, 0);
                }
            }
        });
        listview.setAdapter(mAdapter);

        eventchild_parent = (LinearLayout) view.findViewById(R.id.eventchild_parent);
        eventchild_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parentEventEntity stays null until a getEventSurvey response parses, and it is
                // reset to null on failure, so taps on the card before that do nothing.
                if(parentEventEntity != null){
                    Intent intent = new Intent(eventDetailActivity, EventDetailActivity.class);
                    intent.putStringArrayListExtra("eventcategoryList", eventDetailActivity.eventcategoryList);
                    intent.putStringArrayListExtra("eventcategoryNo", eventDetailActivity.eventcategoryNo);
                    intent.putStringArrayListExtra("eventfromList", eventDetailActivity.eventfromList);
                    intent.putStringArrayListExtra("eventfromNo", eventDetailActivity.eventfromNo);
                    intent.putStringArrayListExtra("eventdegreeList", eventDetailActivity.eventdegreeList);
                    intent.putStringArrayListExtra("eventdegreeNo", eventDetailActivity.eventdegreeNo);

                    intent.putExtra("EventEntity", parentEventEntity);
                    startActivity(intent);
                }
            }
        });
        // These card views are filled only by getParent, from the parent event's survey response.
        eventhome_circle_progress = (CircleView) view.findViewById(R.id.eventhome_circle_progress);
        eventhome_circle_number = (TextView) view.findViewById(R.id.eventhome_circle_number);
        eventhome_item_title = (TextView) view.findViewById(R.id.eventhome_item_title);
        eventhome_item_degree = (TextView) view.findViewById(R.id.eventhome_item_degree);
        eventhome_item_progress = (TextView) view.findViewById(R.id.eventhome_item_progress);
        eventhome_item_manager = (TextView) view.findViewById(R.id.eventhome_item_manager);
        eventhome_item_endtime = (TextView) view.findViewById(R.id.eventhome_item_endtime);
        eventhome_item_care = (RelativeLayout) view.findViewById(R.id.eventhome_item_care);
        eventhome_item_comment = (RelativeLayout) view.findViewById(R.id.eventhome_item_comment);
        eventhome_item_refuse = (TextView) view.findViewById(R.id.eventhome_item_refuse);
        eventhome_item_parent = (TextView) view.findViewById(R.id.eventhome_item_parent);
        return view;
    }

    /**
     * Container of the parent-event card. It is made visible once a survey response parses as JSON
     * and hidden again on failure.
     */
    LinearLayout eventchild_parent;
    private CircleView eventhome_circle_progress;
    private TextView eventhome_circle_number;
    private TextView eventhome_item_title;
    private TextView eventhome_item_degree, eventhome_item_progress, eventhome_item_manager, eventhome_item_endtime;
    private RelativeLayout eventhome_item_care, eventhome_item_comment;
    private TextView eventhome_item_refuse;
    private TextView eventhome_item_parent;
    /**
     * Set by parseEventDetailEntity and cleared by the survey callbacks on failure; the parent
     * card's click handler reads it.
     */
    EventEntity parentEventEntity = null;
    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on every resume, so the list and the parent card refresh after returning
        // from the create or detail screens. The parent request is made only when the host's
        // detail entity exists and has a non-empty parenteventno; otherwise the card keeps the
        // visibility the layout gives it.
        getDataFromService();
        if (eventDetailActivity.eventDetailEntity != null) {
            if (!TextUtils.isEmpty(eventDetailActivity.eventDetailEntity.parenteventno)) {
                getDataFromService(eventDetailActivity.eventDetailEntity.parenteventno);
            }
        }

    }
    private void getDataFromService() {
        // Cancels the previous failure toast so repeated resumes with no network do not stack
        // messages.
        if (myToast != null) { // 每次提示之前 删除前次提示
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        // Only the parent event number, page and limit carry values; the other filters are sent as
        // empty strings. With page 1 and limit 500, at most the first 500 sub-events are ever
        // fetched.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", "");// 事件类型
        params.addBodyParameter("handlestatus", "");
        params.addBodyParameter("ownertype", "");
        params.addBodyParameter("filter",""); // 筛选条件
        params.addBodyParameter("parenteventno", eventDetailActivity.getEventNo());// 父事件no
        params.addBodyParameter("search",""); // 搜索条件
        params.addBodyParameter("page", Integer.toString(1));// 页码
        params.addBodyParameter("limit", Integer.toString(500));// 每页显示条数
        params.addBodyParameter("projectno", ""); // 项目号
        // This string is built only for the log line below. The request itself posts params to the
        // bare getEventList URL.
        String url = app.getUrl("getEventList") + "?orgno=" + "2" + "&userid=" + "sys" +
                "&type=" + "" + "&handlestatus=" + "" + "&ownertype=" + ""
                + "&ownertype=" + "filter" + "&parenteventno=" + eventDetailActivity.getEventNo() + "&search=" + ""
                + "&page=" + Integer.toString(1) + "&limit=" +
                Integer.toString(500) + "&projectno=";
        Log.e("url", url);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getEventList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Kept in myToast so the next call to this method can cancel it.
                        myToast = Toast.makeText(eventDetailActivity,
                                R.string.netnotavaliable,
                                Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }
    private void parseResponse(String result) {

        // A null or empty body leaves both rows and the adapter unchanged.
        if (!TextUtils.isEmpty(result)) {

            try {
                // Rows are cleared before parsing. If parsing throws partway, the adapter still
                // receives the rows parsed so far, which may be none.
                rows.clear();
                JSONObject object = new JSONObject(result);
                // optJSONArray returns null when "rows" is missing or is not an array.
                // jsonArray.length() then throws a NullPointerException, which the catch absorbs,
                // and the adapter gets an empty list.
                JSONArray jsonArray = object.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    EventEntity infoBean = new EventEntity();
                    infoBean.eventno = itemObject.optString("eventno");
                    infoBean.eventtitle = itemObject.optString("eventtitle");
                    infoBean.eventmanager =  itemObject.optString("eventmanager");
                    infoBean.eventdegree = itemObject.optString("eventdegree");

                    // optString returns an empty string for a missing key, and that is kept as is.
                    // A non-empty value is cut to its first 10 characters, which keeps the date
                    // part when the server sends a date and time. A value shorter than 10
                    // characters throws StringIndexOutOfBoundsException, which ends the whole loop
                    // in the catch.
                    infoBean.eventendtime = TextUtils.isEmpty(itemObject.optString("eventendtime"))?
                            itemObject.optString("eventendtime"):itemObject.optString("eventendtime").substring(0,10);
                    infoBean.eventcreator =  itemObject.optString("eventcreator");
                    infoBean.eventprogress = itemObject.optString("eventprogress");
                    infoBean.groupid = itemObject.optString("groupid");
                    infoBean.progresspercent = itemObject.optString("progresspercent");

                    infoBean.eventrefuse = itemObject.optString("eventrefuse");

                    // These has() checks leave the entity's default values in place when the
                    // optional keys are absent.
                    if (itemObject.has("eventlevel")) {
                        infoBean.eventlevel = itemObject.optString("eventlevel");
                    }
                    if (itemObject.has("participants")) {
                        //参与人
                        JSONArray jsonArray1 = itemObject.optJSONArray("participants");
                        if (jsonArray1 != null) {
                            // Participants are stored as the array's JSON text, not as parsed
                            // objects.
                            infoBean.participants = jsonArray1.toString();
                        }
                    }
                    if (itemObject.has("reportinterval")) {
                        infoBean.reportinterval = itemObject.optString("reportinterval");
                    }
                    rows.add(infoBean);
                }

            } catch (Exception e) {

            }

            // Runs after the catch as well, so the adapter always receives the current contents of
            // rows for a non-empty body.
            mAdapter.setList(rows);
        }
    }

    private void getDataFromService(String eventNo) {
        // The dialog is created once, from getActivity(), and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        // Shown on every call and dismissed in both callbacks before anything else runs.
        progressDialog.show("正在搜索文件...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getEventSurvey"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getDataFromService response = " + responseInfo.result);
                        progressDialog.dismiss();
                        try {
                            // The card becomes visible only once the body parses as a JSON object.
                            // Exceptions thrown later in getParent, such as a non-numeric progress
                            // percent, land in the same catch, which hides the card again and
                            // drops the entity.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            eventchild_parent.setVisibility(View.VISIBLE);
                            parseEventDetailEntity(jsonObject);
                        } catch (Exception e) {
                            Log.e("EventDetailActivity", "解析错误");
                            eventchild_parent.setVisibility(View.GONE);
                            parentEventEntity = null;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        eventchild_parent.setVisibility(View.GONE);
                        parentEventEntity = null;
                    }
                });
    }

    /**
     * Reads the fields from the top level of the survey response, with the same mapping as the
     * list rows minus participants and reportinterval.
     */
    private void parseEventDetailEntity(JSONObject itemObject) {

            parentEventEntity = new EventEntity();
            parentEventEntity.eventno = itemObject.optString("eventno");
            parentEventEntity.eventtitle = itemObject.optString("eventtitle");
            parentEventEntity.eventmanager =  itemObject.optString("eventmanager");
            parentEventEntity.eventdegree = itemObject.optString("eventdegree");

            parentEventEntity.eventendtime = TextUtils.isEmpty(itemObject.optString("eventendtime"))?
                    itemObject.optString("eventendtime"):itemObject.optString("eventendtime").substring(0,10);
            parentEventEntity.eventcreator =  itemObject.optString("eventcreator");
            parentEventEntity.eventprogress = itemObject.optString("eventprogress");
            parentEventEntity.groupid = itemObject.optString("groupid");
            parentEventEntity.progresspercent = itemObject.optString("progresspercent");


            parentEventEntity.eventrefuse = itemObject.optString("eventrefuse");

            if (itemObject.has("eventlevel")) {
                parentEventEntity.eventlevel = itemObject.optString("eventlevel");
            }
        // The entity is assigned before rendering. If rendering throws, the caller's catch resets
        // it to null.
        getParent(parentEventEntity);
    }

    private void getParent(EventEntity infoBean) {
        // The progress text is hidden even though it is still filled in below.
        eventhome_item_degree.setVisibility(View.VISIBLE);
        eventhome_item_progress.setVisibility(View.GONE);

        // "0%" draws the ring with 100 in blue over gray. Any other value is stripped of "%" and
        // parsed, so "45%" gives 45 in green. An empty or non-numeric value throws
        // NumberFormatException.
        if ("0%".equals(infoBean.progresspercent)) {
            eventhome_circle_number.setTextColor(eventDetailActivity.getResources().getColor(R.color.event_detail_dot_blue));
            eventhome_circle_progress.setValue(100, R.color.event_detail_dot_blue, R.color.base_color_text_gray);
        } else {
            eventhome_circle_number.setTextColor(eventDetailActivity.getResources().getColor(R.color.event_detail_dot_green));
            eventhome_circle_progress.setValue(Integer.parseInt(infoBean.progresspercent.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        eventhome_circle_number.setText(infoBean.progresspercent);
        eventhome_item_title.setText(infoBean.eventtitle);
        eventhome_item_degree.setText(infoBean.eventdegree);
        // optString never yields null, so equals cannot throw here. The two fixed labels select
        // background bg_3 or bg_2, and any other degree gets bg_0.
        if (infoBean.eventdegree.equals("重要")) {
            eventhome_item_degree.setBackgroundDrawable(eventDetailActivity.getResources().getDrawable(R.drawable.eventhome_degree_bg_3));

        } else if (infoBean.eventdegree.equals("紧急")) {
            eventhome_item_degree.setBackgroundDrawable(eventDetailActivity.getResources().getDrawable(R.drawable.eventhome_degree_bg_2));

        } else {
            eventhome_item_degree.setBackgroundDrawable(eventDetailActivity.getResources().getDrawable(R.drawable.eventhome_degree_bg_0));

        }
        eventhome_item_progress.setText(infoBean.eventprogress);
        eventhome_item_manager.setText(infoBean.eventcreator);

        // An empty end time shows a fixed placeholder text instead of a date.
        if (infoBean.eventendtime == null || infoBean.eventendtime.equals("")) {
            eventhome_item_endtime.setText("越快越好");
        } else {
            eventhome_item_endtime.setText(infoBean.eventendtime);
            // This is a plain string comparison, so it orders correctly only when both strings use
            // the same zero-padded layout. When the current time sorts after the end time, the
            // number and ring turn red, overriding the colours set above.
            if (DateFormatUtil.getNowDateHString().compareTo(infoBean.eventendtime) > 0) {
                eventhome_circle_number.setTextColor(eventDetailActivity.getResources().getColor(R.color.red));
                eventhome_circle_progress.setValue(100, R.color.red, R.color.red);
            }
        }

        // The refuse marker shows only when eventrefuse is "1" and the creator equals the host's
        // userName. An empty eventrefuse leaves the marker's visibility untouched.
        if (!TextUtils.isEmpty(infoBean.eventrefuse)) {
            if (infoBean.eventrefuse.equals("1") && infoBean.eventcreator.equals(eventDetailActivity.userName)) {
                eventhome_item_refuse.setVisibility(View.VISIBLE);
            } else {
                eventhome_item_refuse.setVisibility(View.GONE);
            }
        }

        // Level "1" hides the label. Any other level shows "S" plus the level minus one, so "3"
        // gives "S2". A non-numeric level throws NumberFormatException into the caller's catch.
        if (!TextUtils.isEmpty(infoBean.eventlevel)) {
            if (infoBean.eventlevel.equals("1")) {
                eventhome_item_parent.setVisibility(View.GONE);
            } else {
                eventhome_item_parent.setText("S" + (Integer.parseInt(infoBean.eventlevel) - 1));
            }
        } else {
            eventhome_item_parent.setVisibility(View.GONE);
        }
    }
}
