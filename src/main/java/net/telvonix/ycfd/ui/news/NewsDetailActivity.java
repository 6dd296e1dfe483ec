/*
 * Shows one news item in a WebView. onCreate reads nid and ntitle, sets up the header, progress
 * dialog and web view, then getNews posts the id as tid to "notedetail". The reply's ncontent HTML
 * is loaded into the WebView. A non-zero attnum reveals an attachment count that opens
 * NewsFunjianActivity, and tblnam is kept for that screen. After each page finishes loading,
 * injected script sends image taps to JavaScriptInterface, which opens NewImageViewActivity. A
 * text-size panel sets the WebView text zoom in four steps; the seek bar, the +/- buttons and
 * direct taps on labels or dots all go through onClick.
 */
package net.telvonix.ycfd.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.InterceptRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:新闻中心查看
 */
@SuppressLint("JavascriptInterface")
public class NewsDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NewsActivity";

	private WebView newdetail_webview;
	private Toast myToast = null;
	private ProgressDialog progressDialog;

	private Button newsdetail_backBtn;
	private TextView newsdetail_titleView;
	private FrameLayout newsdetail_rightContainer;
	private TextView newsdetail_title_right_tv;
	private String id = "";
	private String title= "";
	private App app;
	/**
	 * Filled from the detail response and passed unchanged to the attachment screen; it stays null
	 * until getNews parses a reply.
	 */
	private String tblnam;

	private WebSettings webSettings;

	private TextView textZoom;
	private View textSizePanel;
	private SeekBar seekBar;

	private InterceptRelativeLayout intercept;

	private TextView hideTextPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail_activity_layout);
		app = (App) getApplication();
		Intent intent = getIntent();
		id = intent.getStringExtra("nid");
		title = intent.getStringExtra("ntitle");
		Log.e("title",title);
		initHeaderView();
		initProgress();
		initView();
		getNews();

	}

	private void initHeaderView() {
		newsdetail_backBtn = (Button) findViewById(R.id.newsdetail_backBtn);
		newsdetail_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newsdetail_titleView = (TextView) findViewById(R.id.newsdetail_titleView);
		newsdetail_titleView.setText(title);
		newsdetail_rightContainer= (FrameLayout)findViewById(R.id.newsdetail_rightContainer);
		// This container becomes visible only when getNews sees a non-zero attnum.
		newsdetail_rightContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, NewsFunjianActivity.class);
				intent.putExtra("nid",id);
				intent.putExtra("ntitle",title);
				intent.putExtra("tblnam",tblnam);
				startActivity(intent);
			}
		});
		newsdetail_title_right_tv=(TextView)findViewById(R.id.newsdetail_title_right_tv);

	}

	private void initView() {
		newdetail_webview = (WebView) findViewById(R.id.newsdetail_webview);
		webSettings = newdetail_webview.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);// 增加JavaScript支持
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
		webSettings.setBlockNetworkImage(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The name "imagelistener" must match window.imagelistener in the script that
		// onPageFinished injects.
		newdetail_webview.addJavascriptInterface(new JavaScriptInterface(this), "imagelistener");

		newdetail_webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the dialog once rendering reaches 100 percent; getNews also dismisses it
				// after the reply arrives.
				if (100 == newProgress) {
					progressDialog.dismiss();

				}

			}
		});

		newdetail_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs again after every page finish, because each load creates new img elements.
				// Each click passes the image's src to abc.
				newdetail_webview.loadUrl("javascript:(function (){ var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++){ objs[i].onclick=function(){ window.imagelistener.abc(this.src) ; } }})()");
			}
		});
		textZoom= (TextView) findViewById(R.id.zoom);
		textSizePanel=findViewById(R.id.textSizePanel);
		seekBar= (SeekBar)findViewById(R.id.seekBar);

		hideTextPanel= (TextView)findViewById(R.id.hideTextPanel);
		findViewById(R.id.size_add).setOnClickListener(this);
		findViewById(R.id.size_decrease).setOnClickListener(this);
		textZoom.setOnClickListener(this);
		hideTextPanel.setOnClickListener(this);
		// A max of 3 gives four positions, 0–3, one for each row of ids. Position 1 is the 100
		// percent step.
		seekBar.setMax(3);
		seekBar.setProgress(1);
		// The listener is attached after setProgress(1), so the starting position fires no click
		// while views is still unfilled.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Moving the bar performs a click on the step's label, so zoom and highlighting go
				// through onClick exactly as a direct tap does.
				views[progress][0].performClick();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		//view数组
		for(int i=0;i<ids.length;i++){
			// Each row of views holds the label and dot for one zoom step, in the same order as
			// ids.
			views[i][0]= findViewById(ids[i][0]);
			views[i][1]= findViewById(ids[i][1]);
			views[i][0].setOnClickListener(this);
			views[i][1].setOnClickListener(this);

		}
		intercept= (InterceptRelativeLayout)findViewById(R.id.intercept);
		intercept.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the overlay first closes the size panel and is then forwarded to the
				// WebView, so the page still scrolls. Returning true consumes the touch.
				if(textSizePanel.getVisibility()==View.VISIBLE)
					textSizePanel.setVisibility(View.GONE);
				newdetail_webview.dispatchTouchEvent(event);
				return true;
			}
		});

	}



	/**
	 * Rows are zoom steps 0–3 (75, 100, 150 and 200 percent in onClick); column 0 is the label id
	 * and column 1 the dot id.
	 */
	private int[][] ids=new int[][]{{R.id.text0,R.id.dot0},{R.id.text1,R.id.dot1},{R.id.text2,R.id.dot2},{R.id.text3,R.id.dot3}};
	private View[][] views=new View[4][2];
	@SuppressLint("NewApi")
	private  void  chageDotColor(int id){
		for(int i=0;i<ids.length;i++){
			if(ids[i][0]==id||ids[i][1]==id){
				views[i][0].setBackground(getResources().getDrawable(R.drawable.p1));
				((TextView)views[i][0]).setTextColor(getResources().getColor(R.color.white));
				views[i][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_red_bg));
			}else{
				views[i][0].setBackground(null);
				((TextView)views[i][0]).setTextColor(getResources().getColor(R.color.news_dot_gray));

				views[i][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_gray_bg));
			}

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the size panel, then steps back through WebView history, and only
		// after that falls to the default handling. Returning true marks the key as handled.
		if(textSizePanel.getVisibility()==View.VISIBLE&&keyCode==KeyEvent.KEYCODE_BACK){
			textSizePanel.setVisibility(View.GONE);
		}  else if(newdetail_webview.canGoBack()&& keyCode ==KeyEvent.KEYCODE_BACK) {
			newdetail_webview.goBack();
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void initProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage("正在获取数据...");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != myToast) {
			myToast.cancel();
		}
	}



	private void getNews() {
		progressDialog.show();
		if (null != myToast) {
			myToast.cancel();
		}
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();

		// tid carries the news id taken from the nid extra.
		params.addBodyParameter("tid",id);
		new NetRequestUtil(){
			@Override
			public void rendView(String reslut) {
				if(null!=reslut){
					try {
						JSONObject jsonObjec= new JSONObject(reslut);
						// getString throws JSONException when attnum or ncontent is missing, which
						// skips rendering. optString gives "" for a missing tblnam.
						String num=jsonObjec.getString("attnum");
						String htm=jsonObjec.getString("ncontent");
                        tblnam =jsonObjec.optString("tblnam");

						// The attachment count appears only for a non-null, non-empty value other
						// than "0".
						if(null!=num&&!num.equals("0")&&!num.equals("")) {
							newsdetail_rightContainer.setVisibility(View.VISIBLE);
							newsdetail_title_right_tv.setText(num);
						}
						// replaceAll reads its first argument as a regex, which has no special
						// characters here, and treats $ and \ in the replacement specially.
						htm=htm.replaceAll("/Liems/",app.getUrlPath());
						Log.e("webview",htm);
						// No base URL is given, so links in the HTML resolve only if they are
						// absolute.
						newdetail_webview.loadDataWithBaseURL(null, htm, "text/html", "UTF-8", null);
					} catch (JSONException e) {
						Log.e("try reslut", "error");

						e.printStackTrace();
					}
				}
				// Runs on every outcome, including a null reply and a parse failure, so the dialog
				// never stays open.
				progressDialog.dismiss();
			}
		}.post("notedetail",params);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.zoom:
				if(textSizePanel.getVisibility()==View.GONE){
					textSizePanel.setVisibility(View.VISIBLE);
				}else{
					textSizePanel.setVisibility(View.GONE);
				}
				break;

			case R.id.text0:
			case R.id.dot0:
				// setTextZoom takes a percentage of the normal text size.
				webSettings.setTextZoom(75);
				chageDotColor(v.getId());
				break;
			case R.id.text1:
			case R.id.dot1:
				webSettings.setTextZoom(100);
				chageDotColor(v.getId());
				break;
			case R.id.text2:
			case R.id.dot2:
				webSettings.setTextZoom(150);
				chageDotColor(v.getId());
				break;
			case R.id.text3:
			case R.id.dot3:
				webSettings.setTextZoom(200);
				chageDotColor(v.getId());
				break;

			case R.id.size_add:
				// Keeps progress within 0..max. Changing it fires the seek bar listener, which
				// clicks the matching label.
				if(seekBar.getProgress()<seekBar.getMax()) {
					seekBar.setProgress(seekBar.getProgress() + 1);
				}
				break;

			case R.id.size_decrease:
				if(seekBar.getProgress()>0) {
					seekBar.setProgress(seekBar.getProgress() - 1);
				}
				break;

			case R.id.hideTextPanel:
				textSizePanel.setVisibility(View.GONE);
				break;
			default:
				break;

		}
	}





	/**
	 * The bridge object exposed to page script; context is this activity and is used to start the
	 * image viewer.
	 */
	public class JavaScriptInterface {

		private Context context;


		public JavaScriptInterface(Context context) {
			this.context = context;
		}


		@JavascriptInterface
		public void abc(String url) {
			System.out.println("abc url"+url);
			Intent intent=new Intent(context,NewImageViewActivity.class);
			intent.putExtra("url",url);
			context.startActivity(intent);
		}

	}

}
