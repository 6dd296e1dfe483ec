/*
 * Shows who is attending a meeting: attendees as one joined name line, absentees as a list with
 * their reasons, and people who have not replied as another joined name line. onCreate reads the
 * meeting number from the launching intent, then builds the header and views, then issues one
 * getJoinDetail POST. The JSON response is handed to parseFieldOptionResponse, which fills the
 * three sections in order. The inner UnJoinPersonAdapter renders the absentee rows and shares the
 * activity's rows list.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AVUser;
import net.telvonix.ycfd.entity.MeetingDetail;
import net.telvonix.ycfd.entity.MeetingItemBean;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.service.UserService;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参会人员页面
 */
public class MeetingJoinPersonActivity extends Activity{
    private static final String TAG = MeetingJoinPersonActivity.class.getSimpleName();
    private ListView xListView;
    private UnJoinPersonAdapter unjoinpersonAdapter;
    private HeaderLayout headerLayout;
    private Context context = this;
    private App app;
    private ArrayList<MeetingDetail> rows = new ArrayList<>();
    private List<MeetingItemBean> beans = new ArrayList<MeetingItemBean>();
    private CustomProgressDialog progressDialog;
    /**
     * Filled from the "meetingno" intent extra, which the list and detail screens supply. It is
     * sent as the request body parameter.
     */
    private  String meetingno="";
    private TextView meeting_join_people_detail,meeting_unjointotal_people,meeting_unreplyrows_people;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_join_person);
        app = (App) getApplication();
        // Must be read before getJoinDetail runs, since the request sends it.
        meetingno=getIntent().getStringExtra("meetingno");
        initHeaderView();
        initView();
        getJoinDetail();
    }
    private void initHeaderView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("参会人员");
        headerLayout.isShowRightText(false);
    }
    private void initView(){
        meeting_join_people_detail=(TextView)findViewById(R.id.meeting_join_people_detail);//参会人员的姓名组合
        meeting_unjointotal_people=(TextView)findViewById(R.id.meeting_unjointotal_people);//未参会人员的数量
        meeting_unreplyrows_people=(TextView)findViewById(R.id.meeting_unreplyrows_people);//尚未回复的人员姓名
        xListView=(ListView)findViewById(R.id.meeting_unjoinrowslist);
        // The adapter is created here but attached to the list only after data arrives. Its
        // getCount reads rows without a null check, so attaching it earlier would fail.
        unjoinpersonAdapter=new UnJoinPersonAdapter(context);

    }
    private void getJoinDetail(){

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // The dialog is dismissed on both success and failure. A failure shows no message and
        // leaves the sections empty.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("meetingno",meetingno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getJoinDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Fills the three sections in the order absentees, attendees, non-repliers. getJSONArray
     * throws when a key is missing, and the catch then skips every later section, so an absent
     * "joinrows" also leaves the non-reply line unset. A blank result changes nothing.
     */
    private void parseFieldOptionResponse(String result){
        if (!TextUtils.isEmpty(result)) {
            JSONArray jsonArray;
            try {
                JSONObject jsonObject = new JSONObject(result);
                //设置未参会人员的数量和列表
                String jointotal1=jsonObject.optString("unjointotal");
                // The absentee count is shown as returned, even when the "unjoinrows" array that
                // follows is empty.
                meeting_unjointotal_people.setText("(共"+jointotal1+"人)");

                jsonArray = jsonObject.getJSONArray("unjoinrows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    MeetingDetail entiny = new MeetingDetail();
                    entiny.userid = temp.optString("userid", "");
                    entiny.username = temp.optString("username", "");
                    entiny.replyreason = temp.optString("replyreason","");
                    // Appends to rows, which this activity fills only once, from onCreate.
                    rows.add(entiny);
                }
                unjoinpersonAdapter.setListData(rows);
                // Attached after setListData so that rows is non-null when the list first asks for
                // the count.
                xListView.setAdapter(unjoinpersonAdapter);

                //---------设置参会人员的姓名和数量------
                jsonArray = jsonObject.getJSONArray("joinrows");
               String jointotal= jsonObject.optString("jointotal");
                String joinuserNames="";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject stastusDetail = jsonArray.getJSONObject(i);
                    MeetingItemBean infoBean = new MeetingItemBean();
                    infoBean.userid = stastusDetail.optString("userid");
                    infoBean.username = stastusDetail.optString("username");
                    // Every name gets a trailing comma. For example, names A and B give "A,B,",
                    // and the last character is cut off below.
                    joinuserNames+=infoBean.username+",";
                }
                // With no attendees the string stays empty, and the TextView keeps whatever text
                // the layout gave it.
                if(!TextUtils.isEmpty(joinuserNames)){
                    // Removes the final separator: "A,B," becomes "A,B" and is shown as "A,B(共2人)"
                    // when jointotal is "2".
                    joinuserNames=joinuserNames.substring(0,joinuserNames.length()-1);
                    meeting_join_people_detail.setText(joinuserNames+"(共"+jointotal+"人)");
                }

                //---------设置尚未回复人员的姓名和数量------
                jsonArray = jsonObject.getJSONArray("unreplyrows");
                String unreplytotal= jsonObject.optString("unreplytotal");
                String unreplyuserNames="";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject stastusDetail = jsonArray.getJSONObject(i);
                    MeetingItemBean infoBean = new MeetingItemBean();
                    infoBean.userid = stastusDetail.optString("userid");
                    infoBean.username = stastusDetail.optString("username");
                    // Non-replier names are joined with ';' rather than ','. The trailing one is
                    // trimmed the same way below.
                    unreplyuserNames+=infoBean.username+";";
                }
                if(!TextUtils.isEmpty(unreplyuserNames)){
                    unreplyuserNames=unreplyuserNames.substring(0,unreplyuserNames.length()-1);
                    meeting_unreplyrows_people.setText(unreplyuserNames+"(共"+unreplytotal+"人)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Binds the absentee rows to unjoinperson_item_adapter views, recycling each row through a
     * ViewHolder stored in the view's tag. It reads the list passed to setListData without copying
     * it.
     */
    public class UnJoinPersonAdapter extends BaseAdapter {
        private Context context;
        private List<MeetingDetail> rows;

        private LayoutInflater mInflater;

        public UnJoinPersonAdapter(Context context) {
            this.context = context;

        }

        /**
         * Keeps the caller's list reference and redraws immediately. getCount depends on this
         * having been called first.
         */
        public void setListData(List<MeetingDetail> list) {
            this.rows = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder holder;

            if (convertview == null) {
                holder = new ViewHolder();
                // Row views are inflated once and reused. Later calls only rebind text and the
                // avatar on the recycled holder.
                convertview = LayoutInflater.from(context).inflate(R.layout.unjoinperson_item_adapter, null);
                holder.meeting_unjoin_name=(TextView)convertview.findViewById(R.id.meeting_unjoin_person_name);
                holder.meeting_unjoin_renson=(TextView)convertview.findViewById(R.id.meeting_unjoin_renson);
                holder.headerImageView = (ImageView) convertview.findViewById(R.id.meeting_unjoin_name_icon);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }
            MeetingDetail bean = rows.get(position);
            holder.meeting_unjoin_name.setText(bean.username);
            holder.meeting_unjoin_renson.setText(bean.replyreason);
            try {
                // Any exception from the user lookup or avatar display is caught, so the row still
                // shows the name and reason.
                AVUser tempUser = CacheService.lookupUserByUserId(bean.userid);
                UserService.displayAvatar(tempUser, holder.headerImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertview;
        }

        class ViewHolder {
            public TextView meeting_unjoin_name;
            public TextView meeting_unjoin_renson;
            public ImageView headerImageView;

        }
    }
}
