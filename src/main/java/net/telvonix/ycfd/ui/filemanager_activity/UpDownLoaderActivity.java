/*
 * Shows transfer tasks as a list under three tabs (downloads not yet done, uploads not yet done,
 * finished tasks) and lets the user start, stop, retry, open and delete them. A radio group picks
 * the tab, records it in updowndone and restarts a self-reposting runnable that re-queries
 * FileUpDownDao every 1.5 seconds and rebinds the list. Each poll swaps in a fresh rows list and
 * passes that same reference to the adapter, so the adapter, the click handlers and the delete
 * helpers all read the latest snapshot. Per-row and toolbar actions change task state through the
 * DAO and start NetFileService with an "UPORDOWN" extra of "UP" or "DOWN". The on-screen list
 * catches up with those changes on the next poll.
 */
package net.telvonix.ycfd.ui.filemanager_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;
import net.telvonix.ycfd.service.NetFileService;
import net.telvonix.ycfd.util.FileExtUtil;
import net.telvonix.ycfd.util.FileUtil;
import net.telvonix.ycfd.util.OpenFileHelper;

public class UpDownLoaderActivity extends Activity implements View.OnClickListener {
	private Button updownloader_backBtn;// 返回按钮
	private TextView updownloader_titleView;// 标题
	private LinearLayout updownloader_rightContainer;// 右侧的button包裹
	private Button updownloader_all;// 全部
	private RadioGroup radiogroup;// 分类
	private ListView listView;
	/**
	 * Holds no list until initListView first calls setList; getCount returns 0 until then.
	 */
	private MyAdapter adapter = new MyAdapter();
	/**
	 * The list on screen: the adapter is handed this same reference. It is reassigned on every
	 * poll, so listeners must read it when they fire, not keep an old copy.
	 */
	private List<NetFileEntity> rows = new ArrayList<NetFileEntity>();
	private App app;
	private String upordown = "";
	private FileUpDownDao fileUpDownDao;
	private Toast myToast = null;
	private LinearLayout updownloader_tool;
	private Button updownloader_start;
	private Button updownloader_stop;
	private Button updownloader_delete_all;
	// 0正在下载，1正在上传，2下载完成
	private int updowndone = 0;

	/**
	 * Created when the field is initialised, so it is bound to the thread that builds the
	 * activity. The runnable therefore runs there and may touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * Reposts itself after each refresh, so exactly one polling chain should exist; callers remove
	 * pending callbacks before posting again.
	 */
	private Runnable runnable = new Runnable() {// 每1.5秒刷新一次
		public void run() {
			getRowsById(updowndone);
			handler.postDelayed(this, 1500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updownloader_activity_layout);
		app = ((App) getApplication());
		fileUpDownDao = new FileUpDownDao(getApplicationContext());
		initView();
		initListViewListener();
		// 判断传进的upordown值
		int upordown = getIntent().getIntExtra("upordown", 0);
		// The int extra is passed as a view id. Checking a radio button fires the listener set in
		// initView, which is why initView must run first.
		radiogroup.check(upordown);

		// Starts the first poll 200 ms after creation, whether or not the check above changed the
		// tab.
		handler.postDelayed(runnable, 200);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myToast != null) {
			// myToast holds the last "file missing" toast so that it does not linger after the
			// user leaves the screen.
			myToast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the self-reposting runnable would keep querying the DAO and touching views
		// after the activity is gone.
		handler.removeCallbacks(runnable);
	}

	private void initView() {
		updownloader_backBtn = (Button) findViewById(R.id.updownloader_backBtn);
		updownloader_backBtn.setOnClickListener(this);
		updownloader_titleView = (TextView) findViewById(R.id.updownloader_titleView);
		updownloader_titleView.setText("任务列表");
		updownloader_rightContainer = (LinearLayout) findViewById(R.id.updownloader_rightContainer);
		updownloader_all = (Button) findViewById(R.id.updownloader_all);
		updownloader_all.setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.updownloader_radiogroup);
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.updownloader_down:
							updowndone = 0;
							// Removing the pending runnable before posting a new one keeps polling
							// to a single chain when tabs are switched quickly.
							handler.removeCallbacks(runnable);
							rows.clear();
							if (App.DOWNLOADING) {
								// The in-memory list is shown only until the next poll, because
								// getRowsById always reloads from the DAO.
								rows = app.getDownloadList();
							} else {
								rows = fileUpDownDao.queryUndone(0);
							}
							// The down and up tabs do not rebind here. The list is redrawn when
							// this post fires 200 ms later.
							handler.postDelayed(runnable, 200);
							break;
						case R.id.updownloader_up:
							updowndone = 1;
							handler.removeCallbacks(runnable);
							rows.clear();
							if (App.UPLOADING) {
								rows = app.getUploadList();
							} else {
								rows = fileUpDownDao.queryUndone(1);
							}
							handler.postDelayed(runnable, 200);
							break;
						case R.id.updownloader_over:
							updowndone = 2;
							handler.removeCallbacks(runnable);
							rows.clear();
							rows = fileUpDownDao.queryDone();
							if (rows != null) {
								// Only the finished tab binds right away; a null result skips
								// binding and leaves the previous list on screen until the poll.
								initListView(rows);
							}
							handler.postDelayed(runnable, 200);
							break;
						}
					}
				});
		listView = (ListView) findViewById(R.id.updownloader_listview);
		TextView textView = new TextView(this);
		textView.setText("无任务");
		textView.setTextColor(getResources().getColor(
				R.color.base_color_text_gray));
		textView.setGravity(Gravity.CENTER);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// The "no tasks" label is added over the content and registered as the list's empty view,
		// so the list toggles its visibility by item count.
		addContentView(textView, params);
		listView.setEmptyView(textView);
		updownloader_tool = (LinearLayout) findViewById(R.id.updownloader_tool);
		updownloader_start = (Button) findViewById(R.id.updownloader_start);
		updownloader_start.setOnClickListener(this);
		updownloader_stop = (Button) findViewById(R.id.updownloader_stop);
		updownloader_stop.setOnClickListener(this);
		updownloader_delete_all = (Button) findViewById(R.id.updownloader_delete_all);
		updownloader_delete_all.setOnClickListener(this);
	}

	private void initFileList() {
		initListView(rows);
	}

	/**
	 * The first call attaches the adapter; later calls only notify it, so the list keeps its
	 * scroll position across the 1.5 s refreshes.
	 */
	private void initListView(List<NetFileEntity> rows) {
		adapter.setList(rows);
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		private ImageView updownloader_item_image;// 文件属性图标
		private ImageView updownloader_item_control;// 控制图标
		private TextView updownloader_item_name;// 档案名称
		private TextView updownloader_item_netpath;// 网络路径
		private RelativeLayout updownloader_discription;// 描述包裹
		private TextView updownloader_item_num;// 已下载或者上传数量
		private TextView updownloader_item_totalnum;// 总共数量
		private ProgressBar updownloader_item_progress;// 下载进度条
	}

	class MyAdapter extends BaseAdapter {
		private List<NetFileEntity> list;

		public void setList(List<NetFileEntity> rows) {
			this.list = rows;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; handlers below use the position to index rows instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.updownloader_item, null);
				holder = new ViewHolder();
				holder.updownloader_item_image = (ImageView) convertView
						.findViewById(R.id.updownloader_item_image);
				holder.updownloader_item_control = (ImageView) convertView
						.findViewById(R.id.updownloader_item_control);
				holder.updownloader_item_name = (TextView) convertView
						.findViewById(R.id.updownloader_item_name);
				holder.updownloader_item_netpath = (TextView) convertView
						.findViewById(R.id.updownloader_item_netpath);
				holder.updownloader_discription = (RelativeLayout) convertView
						.findViewById(R.id.updownloader_discription);
				holder.updownloader_item_num = (TextView) convertView
						.findViewById(R.id.updownloader_item_num);
				holder.updownloader_item_totalnum = (TextView) convertView
						.findViewById(R.id.updownloader_item_totalnum);
				holder.updownloader_item_progress = (ProgressBar) convertView
						.findViewById(R.id.updownloader_item_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Everything below is rebound on every call, because convertView may be a recycled row
			// that showed another task.
			final NetFileEntity netFileEntity = list.get(position);
			// 档案图标
			holder.updownloader_item_image.setImageDrawable(getResources()
					.getDrawable(
							FileExtUtil.getExtIcon(new File(netFileEntity
									.localfile).getName())));
			// 文件名称
			holder.updownloader_item_name.setText(new File(netFileEntity
					.localfile).getName());
			// 网络路径
			if (netFileEntity.upordown == 0) {
				holder.updownloader_item_netpath.setText("下载到："
						+ netFileEntity.updownpath);
			} else if (netFileEntity.upordown == 1) {
				holder.updownloader_item_netpath.setText("上传到："
						+ netFileEntity.updownpath);
			}
			// 总共
			holder.updownloader_item_totalnum.setText(FileUtil.getSize(netFileEntity.totallength));
			// 进度条
			holder.updownloader_item_progress.setMax(netFileEntity.totallength);
			// 已下载数量描述
			if (netFileEntity.upordown == 0
					&& netFileEntity.state != 6) {
				holder.updownloader_discription.setVisibility(View.VISIBLE);
				holder.updownloader_item_num
						.setText(FileUtil.getSize(netFileEntity.downlength));
				holder.updownloader_item_progress.setProgress(netFileEntity
						.downlength);
			} else if (netFileEntity.upordown == 1
					&& netFileEntity.state != 6) {
				holder.updownloader_discription.setVisibility(View.VISIBLE);
				holder.updownloader_item_num.setText(FileUtil
						.getSize(netFileEntity.virtualuplength));
				holder.updownloader_item_progress.setProgress(netFileEntity
						.virtualuplength);
			} else if (netFileEntity.state == 6) {
				holder.updownloader_item_num
						.setText(FileUtil.getSize(netFileEntity.totallength));
				holder.updownloader_discription.setVisibility(View.GONE);
			}

			// 控制按钮
			if (netFileEntity.state != 6) {
				holder.updownloader_item_control.setVisibility(View.VISIBLE);
				// States, going by the click handler below: 2 running, 3 stopped, 4 waiting, 5
				// failed. Each shows the icon for the action a tap performs.
				switch (netFileEntity.state) {
				case 2:
					holder.updownloader_item_control
							.setBackgroundResource(R.drawable.icon_updown_stop);
					break;
				case 3:
					holder.updownloader_item_control
							.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_updown_start));
					break;
				case 4:
					holder.updownloader_item_control
							.setBackgroundResource(R.drawable.icon_updown_wait);
					break;
				case 5:
					holder.updownloader_item_control
							.setBackgroundResource(R.drawable.icon_updown_fail);
					break;
				}
			} else if (netFileEntity.state == 6) {
				holder.updownloader_item_control.setVisibility(View.INVISIBLE);
			}
			// A new listener is set on every bind so that a recycled row acts on the entity now at
			// this position. The icon is updated at once, while the list reflects the DAO on the
			// next poll.
			holder.updownloader_item_control
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (netFileEntity.state) {
							case 2:
								((ImageView) view)
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.icon_updown_start));
								fileUpDownDao.stopDoing(netFileEntity);
								break;
							case 3:
								// A stopped task is marked waiting (4) and saved before the
								// service starts, so the service sees it queued. The extra picks
								// which direction's queue to process.
								view.setBackgroundResource(R.drawable.icon_updown_wait);
								netFileEntity.state = 4;
								fileUpDownDao.updateState(netFileEntity);
								Intent intent = new Intent(
										UpDownLoaderActivity.this,
										NetFileService.class);
								if (netFileEntity.upordown == 1) {
									intent.putExtra("UPORDOWN", "UP");
								} else {
									intent.putExtra("UPORDOWN", "DOWN");
								}
								startService(intent);
								break;
							case 4:
								((ImageView) view)
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.icon_updown_start));
								fileUpDownDao.stopWaiting(netFileEntity);
								break;
							case 5:
								view.setBackgroundResource(R.drawable.icon_updown_fail);
								// A failed task is handed back to the DAO to restart, then the
								// service is started for its direction, as in case 3.
								fileUpDownDao.restart(netFileEntity);
								Intent intent1 = new Intent(
										UpDownLoaderActivity.this,
										NetFileService.class);
								if (netFileEntity.upordown == 1) {
									intent1.putExtra("UPORDOWN", "UP");
								} else {
									intent1.putExtra("UPORDOWN", "DOWN");
								}
								startService(intent1);
								break;
							}
						}
					});

			return convertView;
		}
	}

	// 改变工具按钮状态
	private void changetools(int updowndone) {
		if (updowndone != 2) {
			if (rows.size() > 0) {
				updownloader_start.setEnabled(true);
				updownloader_stop.setEnabled(true);
				updownloader_delete_all.setEnabled(true);
			} else {
				updownloader_start.setEnabled(false);
				updownloader_stop.setEnabled(false);
				updownloader_delete_all.setEnabled(false);
			}
		} else {
			updownloader_start.setEnabled(false);
			updownloader_stop.setEnabled(false);
			if (rows.size() > 0) {
				updownloader_delete_all.setEnabled(true);
			} else {
				updownloader_delete_all.setEnabled(false);
			}
		}
	}

	/**
	 * Called on every poll. It clears the old list, replaces rows with a fresh DAO result for the
	 * tab, then updates the toolbar before rebinding so both use the same snapshot. With a
	 * selector other than 0–2, the cleared old list stays and the screen shows nothing.
	 */
	private void getRowsById(int updowndone) {
		rows.clear();
		switch (updowndone) {
		case 0:
			rows = fileUpDownDao.queryUndone(0);
			break;
		case 1:
			rows = fileUpDownDao.queryUndone(1);
			break;
		case 2:
			rows = fileUpDownDao.queryDone();
			break;
		}
		changetools(updowndone);
		initListView(rows);
	}

	// listview事件
	private void initListViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Taps do nothing in the unfinished tabs; only finished entries open. The position
				// indexes rows directly because the list has no header views.
				if (updowndone == 2) {
					// 判断本地文件是否存在，如果存在，就打开文件
					if (new File(rows.get(arg2).localfile).exists()) {
						OpenFileHelper.openFile(
								new File(rows.get(arg2).localfile),
								UpDownLoaderActivity.this);
					} else {
						myToast = Toast.makeText(UpDownLoaderActivity.this,
								"本地文件不存在", Toast.LENGTH_SHORT);
						myToast.show();
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The entity is captured at long-press time, so a poll that replaces rows while
				// the dialog is open does not change which task is deleted.
				final NetFileEntity netFileEntitydelete = rows.get(arg2);
				LinearLayout fileupdown_deletedialog_layout = (LinearLayout) LayoutInflater
						.from(UpDownLoaderActivity.this).inflate(
								R.layout.fileupdown_deletedialog_layout, null);
				final CheckBox c = (CheckBox) fileupdown_deletedialog_layout
						.findViewById(R.id.fileupdown_delete_ck);
				// The checkbox restores the last choice for deleting the local file as well. Each
				// toggle is written back at once with commit, a synchronous write.
				c.setChecked(getSharedPreferences("UpDownLoaderActivity",
						MODE_PRIVATE).getBoolean("FileupdownSingleDelete",
						false));
				c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						SharedPreferences sharedPreferences = getSharedPreferences(
								"UpDownLoaderActivity", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putBoolean("FileupdownSingleDelete", arg1);
						editor.commit();
					}
				});
				new AlertDialog.Builder(UpDownLoaderActivity.this)
						.setView(fileupdown_deletedialog_layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (c.isChecked()) {
											deletesingle(netFileEntitydelete);
											deletelocalfile(new File(
													netFileEntitydelete
															.localfile));
										} else {
											deletesingle(netFileEntitydelete);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});
	}

	// 根据选择删除项进入删除
	private void deletesingle(NetFileEntity netFileEntitydelete) {
		if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_down) {
			fileUpDownDao.delete(netFileEntitydelete);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_up) {
			fileUpDownDao.delete(netFileEntitydelete);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_over) {
			fileUpDownDao.deleteDone(netFileEntitydelete);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.updownloader_backBtn:// 返回按钮
			finish();
			break;
		case R.id.updownloader_start:// 全部开始
			// Start-all applies only to the two unfinished tabs: the DAO marks every task of that
			// direction, then the service is started for it. In the finished tab the button does
			// nothing.
			if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_down) {
				fileUpDownDao.startAll(0);
				Intent intent = new Intent(UpDownLoaderActivity.this,
						NetFileService.class);
				intent.putExtra("UPORDOWN", "DOWN");
				startService(intent);
			} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_up) {
				fileUpDownDao.startAll(1);
				Intent intent = new Intent(UpDownLoaderActivity.this,
						NetFileService.class);
				intent.putExtra("UPORDOWN", "UP");
				startService(intent);
			}
			break;
		case R.id.updownloader_stop:// 全部停止
			if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_down) {
				fileUpDownDao.stopAll(0);
			} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_up) {
				fileUpDownDao.stopAll(1);
			}
			break;
		case R.id.updownloader_delete_all:// 全部删除
			LinearLayout fileupdown_deletedialog_layout = (LinearLayout) LayoutInflater
					.from(UpDownLoaderActivity.this).inflate(
							R.layout.fileupdown_deletedialog_layout, null);
			final CheckBox c = (CheckBox) fileupdown_deletedialog_layout
					.findViewById(R.id.fileupdown_delete_ck);
			// The bulk delete keeps its own preference key, so its "also delete files" choice is
			// remembered separately from the single-item one.
			c.setChecked(getSharedPreferences("UpDownLoaderActivity",
					MODE_PRIVATE).getBoolean("FileupdownAllDelete", false));
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					SharedPreferences sharedPreferences = getSharedPreferences(
							"UpDownLoaderActivity", MODE_PRIVATE);
					sharedPreferences.edit().putBoolean("FileupdownAllDelete",
							arg1).commit();
				}
			});
			new AlertDialog.Builder(UpDownLoaderActivity.this)
					.setView(fileupdown_deletedialog_layout)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (c.isChecked()) {
										deleteallandlocalfile();
									} else {
										deleteall();
									}
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
			break;
		}
	}

	// 全部删除操作
	private void deleteall() {
		if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_down) {
			fileUpDownDao.deleteAll(0, -1);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_up) {
			fileUpDownDao.deleteAll(1, -1);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_over) {
			// The finished tab passes -1 for the first argument and state 6, the state the adapter
			// treats as finished.
			fileUpDownDao.deleteAll(-1, 6);
		}
		rows.clear();
		initListView(rows);
	}

	// 全部删除以及本地文件操作
	private void deleteallandlocalfile() {
		if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_down) {
			fileUpDownDao.deleteAll(0, -1);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_up) {
			fileUpDownDao.deleteAll(1, -1);
		} else if (radiogroup.getCheckedRadioButtonId() == R.id.updownloader_over) {
			fileUpDownDao.deleteAll(-1, 6);
		}
		// rows still holds the last polled snapshot here, so the local files removed are those of
		// the tasks on screen at the last refresh. It must be read before the clear below.
		int rowssize = rows.size();
		for (int i = 0; i < rowssize; i++) {
			deletelocalfile(new File(rows.get(i).localfile));
		}
		rows.clear();
		initListView(rows);
	}

	// 根据本地文件是否存在，来删除本地文件
	private void deletelocalfile(File filetemp) {
		// A missing file is skipped, so entries whose local file was already removed do not stop
		// the loop in deleteallandlocalfile.
		if (filetemp.exists()) {
			filetemp.delete();
		}
	}

	/**
	 * Builds a title-less dialog whose single button deletes the task at index i. The index is
	 * resolved against rows only when the button is pressed, so it refers to whatever list the
	 * latest poll left there.
	 */
	private void initDeleteDialog(final int i) {
		final Dialog deleteDialog = new Dialog(UpDownLoaderActivity.this,
				R.style.Dialog_Notitle);
		LinearLayout updownloader_delete_dialog_layout = (LinearLayout) LayoutInflater
				.from(UpDownLoaderActivity.this).inflate(
						R.layout.updownloader_delete_dialog_layout, null);
		deleteDialog.getWindow().setContentView(
				updownloader_delete_dialog_layout);
		Button updownloader_delete_single = (Button) updownloader_delete_dialog_layout
				.findViewById(R.id.updownloader_delete_single);
		updownloader_delete_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fileUpDownDao.delete(rows.get(i));
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

}
