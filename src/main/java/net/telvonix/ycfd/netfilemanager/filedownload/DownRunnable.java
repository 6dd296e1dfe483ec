/*
 * Downloads one file over HTTP with resume, as a Runnable on a worker thread. run first learns the
 * file size and makes sure FileUpDownDao has a record for the task. It then resumes from the
 * stored downloaded length with a Range request, writing each read of up to 10 KB into the local
 * file and saving progress to the database. Other threads steer it through pause, resume,
 * killTread and decreasePriority, which set flags checked once per read. At the end of run,
 * including after a caught exception, the object removes itself from App.DOWNVECTOR.
 */
package net.telvonix.ycfd.netfilemanager.filedownload;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;

public class DownRunnable implements Runnable {

	private NetFileEntity netFileEntity; //上传或下载文件的信息实体类
	private int fileLen;//文件的总大小
	private FileUpDownDao fileUpDownDao;
	private boolean isPause = false;//是否暂停下载
	private boolean over = false;//是否下载完成
	private boolean killflag = false;//是否外部结束
	/**
	 * The empty-string literal is interned, so every instance here and in UpRunnable locks on the
	 * same object. A notifyAll from any of them wakes all paused threads, and each goes back to
	 * waiting unless its own isPause is cleared.
	 */
	private String waiting = "";//暂停操作的String
	private Context context;
	private int PRIORITY = 0;  //线程的优先级
	private String UUID;

	public DownRunnable(Context context,  NetFileEntity netFileEntity) {
		this.context = context;
		fileUpDownDao = new FileUpDownDao(context.getApplicationContext());
		this.netFileEntity = netFileEntity;
		PRIORITY = fileUpDownDao.queryPriority(netFileEntity);
		// The task key is the URL followed by the local path, so the same URL saved to two paths
		// makes two distinct tasks.
		UUID = netFileEntity.netpath + netFileEntity.localfile;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(netFileEntity.netpath);
			HttpURLConnection connstate = (HttpURLConnection) url.openConnection();
			connstate.setRequestProperty("Accept-Encoding", "identity");
			connstate.connect();
			// This first request only reads Content-Length. Identity encoding keeps that length
			// equal to the raw file size rather than a compressed body.
			if (connstate.getResponseCode() == 200) {
				fileLen = connstate.getContentLength();//根据响应获取文件大小
				connstate.disconnect();
				File tofile = new File(netFileEntity.localfile);
				RandomAccessFile raf = new RandomAccessFile(tofile, "rws");
				
				//先检测此任务是否存在，不存在将此文件存入即将下载的文件数据库队列中
				netFileEntity.totallength = fileLen;
				int tempFileLen = fileUpDownDao.queryTotallength(netFileEntity);
				// -1 from the DAO means no record yet, so the task is inserted. A stored total of
				// 0 is overwritten with the length just read.
				if (tempFileLen == -1) {
					fileUpDownDao.insert(netFileEntity);			
				}else if (tempFileLen == 0) {//如果总大小设置为0
					fileUpDownDao.updateTotallength(netFileEntity);
				} 
				
				netFileEntity.downlength = fileUpDownDao.queryDownlength(netFileEntity);//将之前已经下载的值赋给netFileEntitydownlength
			
				if (netFileEntity.downlength == netFileEntity.totallength) {
		    		over = true;
					fileUpDownDao.done(netFileEntity);//将任务改为下载完成
		    	} else {
		    		int start = netFileEntity.downlength;
					int end = fileLen -1;
		    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		    		conn.setReadTimeout(3000);
		    		// Example: a size of 5000 with 2000 bytes stored asks for bytes=2000-4999 and
		    		// seeks the file to 2000, appending after the bytes already on disk.
		    		conn.setRequestProperty("Range", "bytes=" + start +"-"+ end);//设置下载起始位置和结束位置
		    		InputStream inputStream = conn.getInputStream();
		    		//跳过start个字节，表明该次下部从start位置开始写
		    		raf.seek(start);
		    		byte[] buf = new byte[1024 * 10];
		    		int readlenth = 0;//读取的长度
		    		int INTERRUPT_TIMER = 0;
		    		if (conn.getResponseCode() == 200) {//服务器忽略Range返回完整内容时从头写入
		    			start = 0;
		    			netFileEntity.downlength = 0;
		    			raf.seek(0);
		    		}
		    		while (!killflag && !over) {//当该线程未执行killtread操作，并且文件下载未完成是
		    			synchronized (waiting) {
		    				while (isPause && !killflag) {
		    					waiting.wait();//暂停时等待resume唤醒
		    				}
		    			}
		    			readlenth = inputStream.read(buf);//在inputStream未读取完之前，readlenth一直不会为-1
		    			// Each end of stream waits 3 s and reconnects from start, the byte after
		    			// the last one written. The counter resets after any written read, so 40
		    			// failures in a row (about two minutes of sleeping) call decreasePriority,
		    			// whose killflag ends the loop at the next check.
		    			if (readlenth == -1) {
		    				//读不到数据时等待后从当前位置重新连接，连续40次则降低优先级并结束
		    			    Thread.sleep(3000);
		    			    INTERRUPT_TIMER ++;
		    			    if (INTERRUPT_TIMER == 40) {
		    					decreasePriority();
		    				}
		    			    inputStream.close();
		    				conn.disconnect();
		    				conn = (HttpURLConnection) url.openConnection();
							conn.setRequestProperty("Range", "bytes=" + start +"-"+ end);
							inputStream = conn.getInputStream();
							if (conn.getResponseCode() == 200) {//服务器忽略Range返回完整内容时从头写入
								start = 0;
								netFileEntity.downlength = 0;
								raf.seek(0);
							}
							continue;
						}
		    			if (!killflag) {
		    				raf.write(buf, 0, readlenth);
		    				netFileEntity.downlength = netFileEntity.downlength + readlenth;
			    			start = netFileEntity.downlength;
			    		    INTERRUPT_TIMER = 0;

			    			// Progress is compared for exact equality. A download that passes the
			    			// size goes to the stop branch with state 5 instead of being marked
			    			// done.
			    			if (netFileEntity.downlength == netFileEntity.totallength) {
			    				over = true;
								//将完成的文件信息加入到数据库
								fileUpDownDao.done(netFileEntity);
							}else if (netFileEntity.downlength > netFileEntity.totallength) {
								fileUpDownDao.stopDoing(netFileEntity);//停止下载任务
								netFileEntity.state = 5;
								fileUpDownDao.updateState(netFileEntity);
							}else {//如果没有执行killtread操作和下载完成，那么将实时进度更新入数据库
								fileUpDownDao.updataLenth(netFileEntity);
							}
		    			}
		    			
					}
		    		inputStream.close();
		    		raf.close();
		    		// A killed task is marked stopped rather than done, which leaves its
		    		// downlength in the database for a later resume.
		    		if (killflag) {
		    			fileUpDownDao.stopDoing(netFileEntity);//停止下载任务
					}
					
				}
			}else {
				Toast.makeText(context, new File(netFileEntity.localfile).getName()+"下载失败", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		App.DOWNVECTOR.remove(this);
	}
	/**
	 * 终止下载该文件的线程
	 */
	public void killTread (){
		killflag = true;
		synchronized (waiting) {
			waiting.notifyAll();
		}
	}

	/**
	 * 设置暂停标志
	 */
	public void pause(){
		isPause = true;
	}
	
	/**
	 * resume方法设置继续的操作，包括修改标志和唤醒等待的线程
	 */
	public void resume(){
		isPause = false;
		synchronized (waiting) {
			waiting.notifyAll();//唤醒之间调用wait方法的线程
		}
	}
	
	public int getPriority(){
		return PRIORITY;
	}

	/**
	 * 结束该线程，并将该线程优先级--
	 */
    public void decreasePriority(){
		killflag = true;
    	PRIORITY --;
    	fileUpDownDao.updatePriority(netFileEntity);
    }

	public String getUUID() {
		return UUID;
	}

	public NetFileEntity getNetFileEntity(){
		return netFileEntity;
	}

}
