/*
 * Downloads a single file on its own thread and reports progress to a Handler supplied by the
 * caller. download starts a DownloadThread, and pause raises a flag that the thread checks around
 * each read. resume starts a fresh thread for the same URL and file; downloadThread points at the
 * most recently started one, and an older thread that sees it replaced stops. The Handler receives
 * message 0 with the size and the starting offset, then message 1 after every write with bytes
 * done and speed.
 */
package net.telvonix.ycfd.netfilemanager.filedownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件的下载类，通过Handler发送下载进度和速度
 */
public class SingleFileOpenloader {
	
		private Context context;
		private final int thCount = 1;	
		private int fileLen = 0;
		private int done;//完成度
		private DownloadThread downloadThread;//下载线程
		private boolean isPause;//是否暂停
		private String control = ""; //未使用
		private Handler handler;
		
		public SingleFileOpenloader(Context context,Handler handler){
			this.context = context;
			this.handler = handler;
		}
		
		
		public  void download(String urlpath,File tofile){
			downloadThread = new DownloadThread(urlpath,tofile);
			downloadThread.start();
				
		}
		public void pause(){
			if (downloadThread!= null) {
				this.isPause = true;
			}
		}
		
		public void resume(){
			// Does nothing unless pause was called since the last start. The old thread exits on
			// its own once it sees that downloadThread no longer points to it.
			if (downloadThread!= null && this.isPause) {
				this.isPause = false;
				downloadThread = new DownloadThread(downloadThread.urlpath, downloadThread.file);
				downloadThread.start();
			}
		}
		
		/**
		 * 从已完成的位置开始下载资源直到文件末尾
		 */
		private final class DownloadThread extends Thread{
			private String urlpath;
			private File file;
			
			public DownloadThread(String urlpath,File file){
				this.urlpath = urlpath;
				this.file = file;
			}
			
			@Override
			public void run() {
				  try {
						URL url = new URL(urlpath);
						HttpURLConnection connstate = (HttpURLConnection) url.openConnection();
						connstate.setRequestProperty("Accept-Encoding", "identity");
						connstate.connect();
						fileLen = connstate.getContentLength();
						connstate.disconnect();
						//读取之前保存的已下载长度
						SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("SingleFileOpen", context.MODE_PRIVATE);
					 	// The saved offset is keyed by the file's absolute path in the
					 	// SingleFileOpen preferences. It defaults to 0, which downloads from the
					 	// beginning.
					 	int downlength = sharedPreferences.getInt(file.getAbsolutePath(), 0);
					 	done = downlength;//续传时从已保存的长度开始
					 	Message msg = new Message();
	                	msg.what = 0;
	                	msg.getData().putInt("filelen", fileLen);
	                	msg.getData().putInt("done", done);
	                	handler.sendMessage(msg);
	                	
						//设置从done开始下载，到文件末尾结束下载
						int start = done;
						   
						int end = fileLen -1;
				  		
				  		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				  		conn.setReadTimeout(3000);
				  		conn.setRequestProperty("Range", "bytes=" + start +"-"+ end);
				  		RandomAccessFile raf = new RandomAccessFile(file, "rws");
				  		
				  		raf.seek(start);
				  		InputStream inputStream = conn.getInputStream();
				  		byte[] buf = new byte[1024 * 10];
				  		int len = 0;
				  		int speedlen = 0;
				  		int usedtime;
				  		int speed;
				  		long starttime = System.currentTimeMillis();
				  		isPause = false;
                		while (true) {
                			// Comparing with downloadThread lets resume retire this thread: once a
                			// newer thread is stored, this one quits before or after its next read
                			// without writing.
                			if (isPause || downloadThread != this) {
								break;//下载暂停
							}
                			len = inputStream.read(buf);
                			if (len == -1 || isPause || downloadThread != this) {
                				break;//下载完成
							}
                			raf.write(buf, 0, len);
                			done+=len;
                			
                			speedlen+=len;
                			// Speed is the bytes this thread has written divided by whole elapsed
                			// seconds, with a floor of 1. Example: 30720 bytes after 2500 ms gives
                			// 2 s and 15360 bytes/s, and 10240 bytes within the first second gives
                			// 10240.
                			usedtime = (int) ((System.currentTimeMillis()-starttime)/1000);
                			if (usedtime == 0) {
                				usedtime = 1;
							}
                			speed = speedlen/usedtime;
                			Message message = new Message();
                			message.what =1;
                			message.getData().putInt("done", done);
                			message.getData().putInt("speed", speed);
                        	handler.sendMessage(message);
                		}
                		inputStream.close();
                		raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
}
