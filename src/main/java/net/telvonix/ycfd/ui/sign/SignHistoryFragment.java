/*
 * Shows a user's sign history in two switchable panes inside one container: a calendar with a
 * timeline of one day's signs, and a monthly count of sign categories shown as numbers and
 * progress bars. A radio group swaps the panes, building each pane the first time it is chosen and
 * reusing it afterwards. The calendar pane chains requests: a calendar view change fetches the
 * month's signed days to put dots on the calendar, and if the focused day is among them, fetches
 * that day's signs into the timeline adapter. The count pane posts the month shown in its title,
 * fills seven count and bar pairs, and opens SignCountHomeActivity with the tapped category and
 * month offset. One CustomProgressDialog is shown before requests and closed through dismissDialog
 * in their callbacks.
 */
package net.telvonix.ycfd.ui.sign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import net.telvonix.ycfd.ui.photo.PhotoViewerActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.calendarView.Day;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignHistoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, XListView.IXListViewListener
{
    private View countView;
    private View signView;
    private LinearLayout containerLayout;

    // calendar view attrs
    private ExtendedCalendarView calendarView;
    /**
     * Focus day from the previous calendar view change; a new focus day for which
     * lastDay.compareTo returns false clears the timeline, while the same day again keeps the
     * timeline's current rows.
     */
    private Day lastDay;

    /**
     * Created in initSignView and shared by the calendar callbacks, the day request parser and the
     * clear calls, so those paths need the sign pane to have been built.
     */
    private SignTimelineAdapter timelineAdapter;
    private XListView timeLineListView;
    private CustomProgressDialog progressDialog;
    /**
     * Mirrors the calendar view mode in onClick: checked while the mode is 0, unchecked while it
     * is 1.
     */
    private CheckBox checkBox;

    // counting view stuff
    private TextView dateTextView;

    private TextView normalNum;
    private TextView outerNum;
    private TextView aheadNum;
    private TextView delayNum;
    private TextView leaveNum;
    private TextView missNum;
    private TextView travelNum;

    private ProgressBar normalPb;
    private ProgressBar outerPb;
    private ProgressBar aheadPb;
    private ProgressBar delayPb;
    private ProgressBar leavePb;
    private ProgressBar missPb;
    private ProgressBar travelPb;

    private ImageView normalImg;
    private ImageView outerImg;
    private ImageView aheadImg;
    private ImageView delayImg;
    private ImageView leaveImg;
    private ImageView missImg;
    private ImageView travelImg;


    private LinearLayout normalLv;
    private LinearLayout outLv;
    private LinearLayout aheadLv;
    private LinearLayout delayLv;
    private LinearLayout leaveLv;
    private LinearLayout missLv;
    private LinearLayout travelLv;

    /**
     * Month offset for the count pane: previous and next step it by one, DateFormatUtil.getYm
     * turns it into the title text, and redirect passes it on so the detail screen gets the same
     * offset. It starts at 0 and has no bound.
     */
    private int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sign_history, container, false);
        progressDialog = new CustomProgressDialog(getActivity());
        RadioGroup group = (RadioGroup) view.findViewById(R.id.sign_count_group);
        containerLayout = (LinearLayout) view.findViewById(R.id.view_container);
        group.setOnCheckedChangeListener(this);
        RadioButton radioButton = (RadioButton) group.findViewById(R.id.single_sign);
        // The listener is set before this call, so checking the default button runs
        // onCheckedChanged and the sign pane is built and added before the view is returned;
        // reversing the two steps would leave the container empty.
        radioButton.setChecked(true);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i)
    {
        // Drops the pane currently shown so that only the chosen pane sits in the container.
        clearView();
        switch (i)
        {
            case R.id.single_sign:
                // init sign view
                if (signView == null)
                {
                    // Built only once; switching back later re-adds the same view without fetching
                    // anything again.
                    initSignView();
                }
                containerLayout.addView(signView);
                break;
            case R.id.single_count:
                if (countView == null)
                {
                    initCountView();
                    // Month counts are fetched only when the pane is first built; later returns to
                    // this pane show whatever was last loaded.
                    getMonthCount();
                }
                containerLayout.addView(countView);
                break;
        }
    }


    /**
     * Removes every child of containerLayout except a view whose id is sign_count_group, so the
     * pane about to be added is the only other child.
     */
    private void clearView()
    {
        for (int pos = 0; pos < containerLayout.getChildCount();pos++)
        {
            // remove any except sign/count radio group
            View view = containerLayout.getChildAt(pos);
            if (R.id.sign_count_group != view.getId())
            {
                containerLayout.removeViewAt(pos);
            }
        }
    }

    private void initSignView()
    {
        // Shown before the calendar is wired up; it is closed by dismissDialog in the month and
        // day request callbacks once the calendar triggers a load.
        progressDialog.show();
        signView = LayoutInflater.from(getActivity()).inflate(R.layout.single_sign_layout, null);
        RelativeLayout switchLayout = (RelativeLayout) signView.findViewById(R.id.switch_layout);
        switchLayout.setOnClickListener(this);
        checkBox = (CheckBox) signView.findViewById(R.id.view_checkbox);
        calendarView = (ExtendedCalendarView) signView.findViewById(R.id.sign_calendarView);
        calendarView.setPreviousMonthButtonImageResource(R.drawable.to_left_arrow_blue);
        calendarView.setNextMonthButtonImageResource(R.drawable.to_right_arrow_blue);
        calendarView.setGesture(1);
        calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener()
        {
            @Override
            public void onViewChanged(Day focusDay)
            {
                System.out.println("view changed");
                if (focusDay != null)
                {
                    // Example: the first change has lastDay null, so the timeline is cleared and
                    // lastDay set; a later change reporting the same day skips the clear but still
                    // refetches the month.
                    if (lastDay == null || !lastDay.compareTo(focusDay))
                    {
                        lastDay = focusDay;
                        timelineAdapter.clearDaySigns();
                    }
                    String month = Day.getDayString(focusDay);
                    // The month request itself uses the calendar's start and end days; this day
                    // string only decides whether parseMonthSigns goes on to load that day's
                    // detail.
                    getSignsInMonth(month);
                }
            }
        });
        calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener()
        {
            @Override
            public void onDayClicked(AdapterView parent, View view, int position, long id, Day day)
            {
                progressDialog.show();
                // Clearing before the request stops the previous day's signs from showing while
                // the new day loads.
                timelineAdapter.clearDaySigns();
                String dayString = Day.getDayString(day);
                getSignsInDay(dayString);
            }
        });

        timeLineListView = (XListView) signView.findViewById(R.id.timeline_listview);
        TextView tipText = (TextView) signView.findViewById(R.id.empty_text);

        timeLineListView.setEmptyView(tipText);
        // Only pull-to-refresh is active; it calls onRefresh, which reloads the focused day.
        timeLineListView.setPullLoadEnable(false);
        timeLineListView.setPullRefreshEnable(true);
        timeLineListView.setXListViewListener(this);

        timelineAdapter = new SignTimelineAdapter();
        timelineAdapter.setOnPhotoClick(new SignTimelineAdapter.OnPhotoClick()
        {
            @Override
            public void photoClick(List<String> imgPaths, int position)
            {
                Intent intent = new Intent(getActivity(), PhotoViewerActivity.class);
                // The cast needs imgPaths to be an ArrayList at runtime, otherwise it throws
                // ClassCastException before the viewer starts.
                intent.putStringArrayListExtra("paths", (ArrayList<String>) imgPaths);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });

        timelineAdapter.setOnDescClick(new SignTimelineAdapter.OnDescClick()
        {
            @Override
            public void onClick(String signDesc)
            {
                showDescDialog(signDesc);
            }
        });

        timeLineListView.setAdapter(timelineAdapter);
        // Done last, after timelineAdapter exists, because the view-changed callback dereferences
        // the adapter; mode 1 also matches the unchecked checkbox state used by onClick.
        calendarView.setViewMode(1);

    }

    private void showDescDialog(String signDesc)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("情况说明");
        builder.setMessage(signDesc);
        // A negative button with a null listener only closes the dialog.
        builder.setNegativeButton("确定", null);
        builder.create().show();
    }


    private void initCountView()
    {
        countView = LayoutInflater.from(getActivity()).inflate(R.layout.single_count_layout, null);


        dateTextView = (TextView) countView.findViewById(R.id.date_title);
        // The title must be set here because getMonthCount reads it back as the yearmonth request
        // value.
        dateTextView.setText(DateFormatUtil.getYm(count));
        // initialize
        normalPb = (ProgressBar) countView.findViewById(R.id.normal_bar);
        outerPb = (ProgressBar) countView.findViewById(R.id.outer_bar);
        delayPb = (ProgressBar) countView.findViewById(R.id.delay_bar);
        aheadPb = (ProgressBar) countView.findViewById(R.id.ahead_bar);
        missPb = (ProgressBar) countView.findViewById(R.id.miss_bar);
        leavePb = (ProgressBar) countView.findViewById(R.id.leave_bar);
        travelPb = (ProgressBar) countView.findViewById(R.id.travel_bar);

        normalNum = (TextView) countView.findViewById(R.id.normal_num);
        outerNum = (TextView) countView.findViewById(R.id.outer_num);
        delayNum = (TextView) countView.findViewById(R.id.delay_num);
        aheadNum = (TextView) countView.findViewById(R.id.ahead_num);
        missNum = (TextView) countView.findViewById(R.id.miss_num);
        leaveNum = (TextView) countView.findViewById(R.id.leave_num);
        travelNum = (TextView) countView.findViewById(R.id.travel_num);

        normalImg = (ImageView) countView.findViewById(R.id.normal_arrow);
        outerImg = (ImageView) countView.findViewById(R.id.outer_arrow);
        delayImg = (ImageView) countView.findViewById(R.id.delay_arrow);
        aheadImg = (ImageView) countView.findViewById(R.id.ahead_arrow);
        missImg = (ImageView) countView.findViewById(R.id.miss_arrow);
        leaveImg = (ImageView) countView.findViewById(R.id.leave_arrow);
        travelImg = (ImageView) countView.findViewById(R.id.travel_arrow);

        Button preBtn = (Button) countView.findViewById(R.id.previous);
        Button nextBtn = (Button) countView.findViewById(R.id.next);

        normalLv = (LinearLayout) countView.findViewById(R.id.normal_layout);
        outLv = (LinearLayout) countView.findViewById(R.id.out_layout);
        delayLv = (LinearLayout) countView.findViewById(R.id.delay_layout);
        aheadLv = (LinearLayout) countView.findViewById(R.id.ahead_layout);
        missLv = (LinearLayout) countView.findViewById(R.id.miss_layout);
        travelLv = (LinearLayout) countView.findViewById(R.id.travel_layout);
        leaveLv = (LinearLayout) countView.findViewById(R.id.leave_layout);


        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        normalLv.setOnClickListener(this);
        outLv.setOnClickListener(this);
        delayLv.setOnClickListener(this);
        aheadLv.setOnClickListener(this);
        missLv.setOnClickListener(this);
        travelLv.setOnClickListener(this);
        leaveLv.setOnClickListener(this);

        // Applies row enablement and arrow visibility to whatever the count texts hold before the
        // first response arrives.
        setListenerEnable();

    }


    /**
     * Posts org number, user id and the calendar's visible start and end days. On failure it
     * closes the dialog and shows a toast; on success dismissal is left to parseMonthSigns, which
     * may also start a day request.
     */
    private void getSignsInMonth(final String date)
    {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("start", calendarView.getStartDay());
        params.addBodyParameter("end", calendarView.getEndDay());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSingleMonthSigns"), params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                parseMonthSigns(responseInfo.result, date);
            }
        });
    }


    /**
     * Reads rows whose title is a day string; each day cell whose Day.getDayString equals a title
     * gets a dot. If a title equals the requested date, that day's signs are loaded too. Any
     * result other than "success", or any exception such as a missing rows array, closes the
     * dialog without changing the calendar.
     */
    private void parseMonthSigns(String result, String date)
    {
        try
        {
            JSONObject object = new JSONObject(result);
            String msgInfo = object.optString("msginfo");
            String retResult = object.optString("result");
            if ("success".equals(retResult))
            {
                JSONArray jsonArray = object.optJSONArray("rows");
                List<Day> days = calendarView.getDayList();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    String day = jsonArray.optJSONObject(i).optString("title");

                    for (int j = 0; j < days.size(); j++)
                    {
                        Day day1 = days.get(j);
                        // Cells whose getDay() is 0 are never marked, whatever the title says.
                        if (day1.getDay() != 0 && Day.getDayString(day1).equals(day))
                        {
                            day1.setShowDot(true);
                        }
                        // replace
                        days.set(j, day1);
                    }
                    // load the detail signs of the requested day
                    if (date.equals(day))
                    {
                        // Example: the focused day's string equals one row title, so exactly one
                        // day request starts; if no row matches, the timeline keeps what it held,
                        // which is empty after a clear.
                        getSignsInDay(date);
                    }

                }
                // update calendar view
                calendarView.setDayList(days);
                dismissDialog();

            } else
            {
                dismissDialog();
            }
        } catch (Exception e)
        {
            dismissDialog();
            e.printStackTrace();
        }

    }


    /**
     * Posts org number, user id and one day string. Both outcomes stop the list's refresh state:
     * failure does it here, success through the finally block of parseDaySigns.
     */
    private void getSignsInDay(String date)
    {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());

        params.addBodyParameter("date", date);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSingleDaySigns"), params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
                timeLineListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // parseDaySigns never closes the dialog, so it must be closed here before parsing.
                dismissDialog();
                parseDaySigns(responseInfo.result);
            }
        });

    }


    /**
     * Each row becomes a SingleDaySign whose fields are read with optString, which gives an empty
     * string for absent keys. The adapter is replaced only on a "success" result; otherwise, or on
     * any exception, the timeline keeps its current rows.
     */
    private void parseDaySigns(String result)
    {
        System.out.println("timeline result is " + result);

        try
        {
            JSONObject object = new JSONObject(result);
            String msgInfo = object.optString("msginfo");
            String retResult = object.optString("result");
            if ("success".equals(retResult))
            {
                JSONArray jsonArray = object.optJSONArray("rows");
                List<SingleDaySign> signs = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    SingleDaySign sign = new SingleDaySign();
                    sign.signnode = jsonObject.optString("signnode");
                    sign.signno = jsonObject.optString("signno");
                    sign.signnam = jsonObject.optString("signnam");
                    sign.signdtm = jsonObject.optString("signdtm");
                    sign.signresult = jsonObject.optString("signresult");
                    sign.signplace = jsonObject.optString("signplace");
                    sign.isnormal = jsonObject.optString("isnormal");
                    sign.signdesc = jsonObject.optString("signdesc");
                    sign.outorg = jsonObject.optString("outorg");
                    sign.signnot = jsonObject.optString("signnot");
                    sign.docids = jsonObject.optString("docids");
                    signs.add(sign);
                }

                timelineAdapter.setDaySigns(signs);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs for every outcome, including parse errors, so the pull-to-refresh header always
            // stops.
            timeLineListView.stopRefresh();
        }

    }

    @Override
    public void onClick(View view)
    {
        // One listener serves both panes: month buttons and the count rows from the count pane,
        // the switch row from the sign pane.
        switch (view.getId())
        {
            case R.id.next:
                nextMonth();
                break;
            case R.id.previous:
                previousMonth();
                break;
            case R.id.switch_layout:
                // do switch
                if (calendarView.getViewMode() == 0)
                {
                    calendarView.setViewMode(1);
                    checkBox.setChecked(false);
                } else
                {
                    calendarView.setViewMode(0);
                    checkBox.setChecked(true);
                }
                break;
            default:
                // Any other id, in practice the count rows, is handled by redirect.
                redirect(view);

        }


    }

    private void previousMonth()
    {
        // Order matters: the offset changes, then the title, then the request, because
        // getMonthCount sends the title text. Example: count 0 becomes -1, the title shows
        // getYm(-1), and that text is posted.
        count--;
        dateTextView.setText(DateFormatUtil.getYm(count));
        clearData();
        getMonthCount();


    }

    private void nextMonth()
    {
        count++;
        dateTextView.setText(DateFormatUtil.getYm(count));
        clearData();
        getMonthCount();

    }

    /**
     * Zeroes every bar and count while the new month loads, then recomputes enablement; with every
     * text at "0" all rows are disabled and all arrows hidden.
     */
    private void clearData()
    {
        normalPb.setProgress(0);
        outerPb.setProgress(0);
        delayPb.setProgress(0);
        aheadPb.setProgress(0);
        missPb.setProgress(0);
        leavePb.setProgress(0);
        travelPb.setProgress(0);

        normalNum.setText("0");
        outerNum.setText("0");
        delayNum.setText("0");
        aheadNum.setText("0");
        missNum.setText("0");
        leaveNum.setText("0");
        travelNum.setText("0");

        setListenerEnable();


    }

    /**
     * A row is clickable and shows its arrow only when its count text is not "0" and the normal
     * count text is not empty. It is called after clearData, at setup, and after every count
     * response, parsed or not.
     */
    private void setListenerEnable()
    {
        normalLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(normalNum.getText()));
        outLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(outerNum.getText()));
        delayLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(delayNum.getText()));
        aheadLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(aheadNum.getText()));
        missLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(missNum.getText()));
        travelLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(travelNum.getText()));
        leaveLv.setEnabled(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(leaveNum.getText()));


        normalImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(normalNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        outerImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(outerNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        delayImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(delayNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        aheadImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(aheadNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        missImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(missNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        leaveImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(leaveNum.getText()) ? View.VISIBLE : View.INVISIBLE);
        travelImg.setVisibility(!TextUtils.isEmpty(normalNum.getText()) && !"0".equals(travelNum.getText()) ? View.VISIBLE : View.INVISIBLE);

    }


    /**
     * Maps the tapped row to a tab index and a type code for SignCountHomeActivity; an id not in
     * the switch leaves index 0 and an empty type. The month offset goes along so the detail
     * screen can use the same month.
     */
    private void redirect(View view)
    {

        Intent intent = new Intent(getActivity(), SignCountHomeActivity.class);
        int index = 0;
        String typ = "";
        switch (view.getId())
        {
            case R.id.normal_layout:
                index = 0;
                typ = "N";
                break;
            case R.id.out_layout:
                index = 1;
                typ = "AW";
                break;
            case R.id.travel_layout:
                index = 2;
                typ = "OW";
                break;
            case R.id.leave_layout:
                index = 3;
                typ = "V";
                break;
            case R.id.delay_layout:
                index = 4;
                typ = "L";
                break;
            case R.id.ahead_layout:
                index = 5;
                typ = "E";
                break;
            case R.id.miss_layout:
                index = 6;
                typ = "SP";
                break;
            default:

        }

        intent.putExtra("index", index);
        intent.putExtra("typ", typ);
        intent.putExtra("count", count);

        startActivity(intent);

    }


    private void getMonthCount()
    {
        // Shown here and closed by dismissDialog in both callbacks.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());

        // The request month is whatever the title displays, so the title format and the expected
        // yearmonth format must stay the same.
        String ym = dateTextView.getText().toString();
        params.addBodyParameter("yearmonth", ym);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("countSingleSignByMonth"), params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                dismissDialog();
                parseSignTyps(responseInfo.result);
            }
        });

    }

    /**
     * The null check covers a call made before onCreateView has created the dialog.
     */
    private void dismissDialog()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Fills each category's count and a bar value equal to num as a percent of total, truncated.
     * Example: num 3, total 20 gives 0.15 * 100 = 15; num 1, total 3 gives 33. Categories are read
     * in a fixed order, and an exception stops at that category: earlier ones keep new values,
     * later ones keep old ones.
     */
    private void parseSignTyps(String result)
    {
        try
        {
            JSONObject object = new JSONObject(result);
            String msgInfo = object.optString("msginfo");
            String retResult = object.optString("result");
            if ("success".equals(retResult))
            {
                int total = object.optInt("total");

                JSONObject dataObject = object.optJSONObject("normal");
                // optJSONObject returns null for an absent key, so a missing category throws here
                // and is caught below.
                int num = dataObject.optInt("num");
                normalNum.setText("" + num);
                int propor = (int) ((num * 1.0 / total) * 100);
                normalPb.setProgress(propor);


                dataObject = object.optJSONObject("outer");
                num = dataObject.optInt("num");
                outerNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                outerPb.setProgress(propor);

                dataObject = object.optJSONObject("delay");
                num = dataObject.optInt("num");
                delayNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                delayPb.setProgress(propor);

                dataObject = object.optJSONObject("ahead");
                num = dataObject.optInt("num");
                aheadNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                aheadPb.setProgress(propor);

                dataObject = object.optJSONObject("miss");
                // getInt throws when num is missing or not a number, whereas optInt above gives 0;
                // the exception is caught below.
                num = dataObject.getInt("num");
                missNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                missPb.setProgress(propor);

                dataObject = object.optJSONObject("leave");
                num = dataObject.getInt("num");
                leaveNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                leavePb.setProgress(propor);

                dataObject = object.optJSONObject("travel");
                num = dataObject.getInt("num");
                travelNum.setText("" + num);
                propor = (int) ((num * 1.0 / total) * 100);
                travelPb.setProgress(propor);


            } else
            {
                // A non-success result shows the server's msginfo and leaves the displayed counts
                // unchanged.
                Utils.showCustomToast(getActivity(), msgInfo);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs for every outcome so row enablement always matches the counts on screen.
            setListenerEnable();
        }

    }

    @Override
    public void onRefresh()
    {
        // 刷新listView
        String dayString = Day.getDayString(calendarView.getFocusDay());
        getSignsInDay(dayString);

    }

    @Override
    public void onLoadMore()
    {
        // do nothing;

    }
}
