/*
 * Downloads one document into a fixed folder on external storage and lets the user open it once it
 * has arrived. openFujian starts the screen with a service name, a document id and a file name as
 * extras. onCreate builds the header, binds the views, resolves the local target and deletes any
 * old copy there. One button drives a four-state machine held in downState, and the xUtils
 * download callbacks move that state and relabel the button. file and FilePath must be set before
 * the first press, because download writes to FilePath and the open step reads file.
 */
package net.telvonix.ycfd.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.OpenFileHelper;

public class FileCheck extends Activity
{
	private File file;
	private ImageView fileImage;
	private TextView fileName;
	private ProgressBar progressBar;
	private Button btnDown;
	private String FilePath;
	private int downState = 0;//0:未下载；1：正在下载；2：下载成功；3：下载失败

	private HttpUtils httpUtils;
	private HttpHandler<File> httpHandler;
	private HeaderLayout title;

	/**
	 * Starts this screen. The "ShowFileContent" service and docStr feed getUrl whenever no "url"
	 * extra is present, and "filename" names the local copy.
	 */
	public static void openFujian(Activity context, String documentType, String path) {
		Intent intent = new Intent(context, FileCheck.class);
		intent.putExtra("serviceStr", "ShowFileContent");
		intent.putExtra("docStr", documentType);
		intent.putExtra("filename", path);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filecheck_layout);
		initTitle();
		initView();
		getFileName();

	}

	private void initTitle() {
		title = (HeaderLayout) this.findViewById(R.id.headerLayout);
		title.showTitle("文件下载");
		title.showLeftBackButton(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView()
	{
		fileImage = (ImageView) findViewById(R.id.file_icon);
		progressBar = (ProgressBar) findViewById(R.id.file_progress);
		btnDown = (Button) findViewById(R.id.file_download);
		btnDown.setOnClickListener(new ButtonListener());
		fileName = (TextView) findViewById(R.id.tv_file_name);
	}

	private void getFileName()
	{
		String name = getIntent().getStringExtra("filename");
		fileName.setText(name);
		File baseDir = new File(Environment.getExternalStorageDirectory()+"/fhdl/File/");
		// The name is joined onto the download folder, but resolveInBase decides the final path,
		// so a name cannot place the file outside that folder.
		file = resolveInBase(baseDir, Environment.getExternalStorageDirectory()+"/fhdl/File/"+ name, name);//指定要下载的文件路径
		FilePath = file.getPath();
		// Deleting an existing copy leaves the state at 0, so the first press always downloads a
		// fresh file.
		isExist(file);
	}

	/**
	 * Returns path when its canonical form lies inside baseDir; otherwise it keeps only the last
	 * segment of name under baseDir. For example, "../x.pdf" resolves outside the folder and
	 * becomes baseDir/x.pdf. The added separator stops a sibling folder such as ".../FileX" from
	 * passing the prefix test, and an IOException also falls through to the fallback.
	 */
	private static File resolveInBase(File baseDir, String path, String name)
	{
		File target = new File(path);
		try {
			String base = baseDir.getCanonicalPath() + File.separator;
			if (target.getCanonicalPath().startsWith(base)) {
				return target;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new File(baseDir, new File(String.valueOf(name)).getName());
	}
	
	private String getUrl(){
		String serviceStr = getIntent().getStringExtra("serviceStr");
		String docStr = getIntent().getStringExtra("docStr");
		SharedPreferences sp = getSharedPreferences("address", MODE_PRIVATE);
		String tempIp = sp.getString("ip", null);
		String tempPort = sp.getString("port", null);
		return "http://"+tempIp+":"+tempPort+"/Liems/"+serviceStr+"?docId="+docStr;
	}
	
	private void download(){
		httpUtils = new HttpUtils();
		// An explicit "url" extra wins; only a missing or empty one falls back to getUrl.
		String url = getIntent().getStringExtra("url");
		if(url == null || url.equals("")){
			url = getUrl();
		}
		// Downloads into FilePath with resume on and auto-rename off, so the file lands at exactly
		// the path that is later opened. The handler is kept so that a second press can cancel the
		// download.
		httpHandler = httpUtils.download(url, FilePath, true, false, new RequestCallBack<File>()
		{
			@Override
			public void onStart() {
				super.onStart();
				downState = 1;
				btnDown.setText("取消");
				progressBar.setProgress(0);
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Skipping a total of 0 avoids dividing by zero when the size is unknown. The
				// multiply happens in long before the cast, so current 512 of total 2048 gives 25.
				if(total!=0){
					int progress = (int)(current*100/total);
					progressBar.setProgress(progress);
				}

			}


			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				btnDown.setText("打开");
				downState = 2;
				progressBar.setProgress(100);
				Log.d("onSuccess", file.getPath());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downState = 3;
				btnDown.setText("重试");
			}
		});
		
	}

	private void isExist(File file)
	{
		if(file.exists())
		{
			file.delete();
			downState = 0;
			btnDown.setText("下载");
		}
	}

	class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// States 0 and 3 both start a download, 1 cancels and returns to 0, and 2 hands the
			// finished file to OpenFileHelper.
			switch (downState) {
				case 0:
					download();
					break;
				case 1:
					httpHandler.cancel();
					btnDown.setText("下载");
					downState = 0;
					break;
				case 2:
					OpenFileHelper.openFile(file, FileCheck.this);
					break;
				case 3:
					download();
					break;
			}
		}
	}
}
