/*
 * Uploads one local file to the server in 1 MiB blocks, each sent as a separate multipart POST, so
 * an interrupted upload can restart at the first block the server has not accepted. run reads the
 * stored progress from FileUpDownDao, then loops over blocks. For each one it builds the form for
 * the block starting at downlength, streams that block from the file, and advances downlength only
 * after the server answers success. Any rejection, non-200 reply or exception marks the task
 * stopped and ends the loop, and killTread and decreasePriority end it through killflag. On exit
 * the object removes itself from App.UPVECTOR.
 */
package net.telvonix.ycfd.netfilemanager.filedownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.NetFileEntity;
import net.telvonix.ycfd.netfilemanager.FileUpDownDao;

import org.json.JSONObject;

/**
 * 文件断点续传的加入的Runnable实体
 *
 */
public class UpRunnable implements Runnable {

	private NetFileEntity netFileEntity; //上传或下载文件的信息实体类
	private int fileLen;//文件的总大小
	private FileUpDownDao fileUpDownDao;
	private boolean isPause = false;//是否暂停下载
	private boolean over = false;//是否下载完成
	private boolean blockover = false;//当前块是否下载完成
	private boolean killflag = false;//是否外部结束
	private String waiting = "";//暂停操作的String
	private int PRIORITY = 0;  //线程的优先级
	private Context context;
	private App app;
	private String lineEnd = "\r\n";
	private String twoHyphens = "--";
	private String boundary = "*****";
	private DataOutputStream outputStream = null;
	private InputStreamReader responseSreamReader = null;
	private BufferedReader responseBufferedReader = null;
	private RandomAccessFile raf = null;
	private String UUID;
	/**
	 * Byte offset of the block being sent, set from downlength at the top of each block.
	 */
	private int start;  //每次读取位置

	public UpRunnable(Context context,  NetFileEntity netFileEntity) {
		this.context = context;
		app = (App) context.getApplicationContext();
		fileUpDownDao = new FileUpDownDao(context.getApplicationContext());
		this.netFileEntity = netFileEntity;
		PRIORITY = fileUpDownDao.queryPriority(netFileEntity);
		// The task key is the server path followed by the local path.
		UUID = netFileEntity.netpath + netFileEntity.localfile;
	}

	@Override
	public void run() {
		over = false;
	     File tofile = new File(netFileEntity.localfile);
     	netFileEntity.downlength = fileUpDownDao.queryDownlength(netFileEntity);// 已经上传了多少 //将之前已经上传的值赋给netFileEntity.downlength
		//先检测此任务是否存在，不存在将此文件存入即将下载的文件数据库队列中
		int tempFileLen = fileUpDownDao.queryTotallength(netFileEntity);//文件总长度
		netFileEntity.virtualuplength = fileUpDownDao.queryVirtualuplength(netFileEntity);//已经上传到服务器的块大小
		// The total always comes from the current file size, not from the database. The stored
		// total only decides whether a record must be inserted.
		netFileEntity.totallength = (int) tofile.length();
		if (tempFileLen == -1) {
			fileUpDownDao.insert(netFileEntity);
		}
		String filecode = netFileEntity.upfileuuid;
		int blockid;
		int blocksize = getBlockSize(netFileEntity.totallength);//每一块的大小
		// Ceiling division: a 2621440-byte file with 1048576-byte blocks has 2 full blocks plus a
		// remainder, so 3.
		int totalblocknum = ((netFileEntity.totallength) % blocksize == 0) ? (netFileEntity.totallength / blocksize) : (netFileEntity.totallength / blocksize + 1);//总的块的数目

		while(!killflag && !over){//下载整个文件的循环
			// An empty file, or one whose stored progress already reaches its size, sends nothing
			// and leaves the loop at once.
			if (netFileEntity.downlength >= netFileEntity.totallength) {
				break;
			}
	     try {
		     //上传块的开头
			start = netFileEntity.downlength;
			String filename = tofile.getName();//文件名字
			String folderno = netFileEntity.netpath;//文件类型，文件夹
			// blockid uses the full block size before the last block is shortened. Example: with
			// start 2097152 it is 2, and the next line cuts blocksize to 524288 for the remaining
			// bytes.
			blockid = start / blocksize ;// 当前块的id
			blocksize = Math.min(blocksize, netFileEntity.totallength - start);//当前块的大小
			int bufferSize;
			int len;
			int maxBufferSize = 1024*256;
			SharedPreferences sharedPreferences1 = context.getApplicationContext().getSharedPreferences("address",
					context.MODE_PRIVATE);
			String tempIp = sharedPreferences1.getString("ip", null);
			String tempPort = sharedPreferences1.getString("port", null);
			// The server address is read from the address preferences for every block, so a
			// changed ip or port applies from the next block on.
			String tempUrl = "http://" + tempIp + ":" + tempPort+"/Liems/"+"uploadBlockFile";
			HttpURLConnection conn = (HttpURLConnection) new URL(tempUrl).openConnection();
				Log.i("UpRunnable",getUUID()+"：第"+blockid+"块"+"块大小为"+blocksize);
				Log.i("UpRunnable",getUUID()+"：第"+blockid+"块"+"开始上传");
			// Chunked streaming sends the body as it is written instead of buffering the whole
			// block. The 1200000 ms timeouts allow 20 minutes to connect and to read the reply.
			conn.setChunkedStreamingMode(maxBufferSize);
			conn.setConnectTimeout(1200000);
			conn.setReadTimeout(1200000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
		    conn.setRequestMethod("POST");
		    conn.setRequestProperty("Connection", "Keep-Alive");
		    conn.setRequestProperty("Charset", "UTF-8");
		    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
		     raf = new RandomAccessFile(tofile, "rws");
		     raf.seek(start);  //跳过前面已经上传的块大小,以便接着上传
		     outputStream = new DataOutputStream(conn.getOutputStream());
		     SharedPreferences  loginuserinfosp =context.getSharedPreferences("LoginUser", context.MODE_PRIVATE);
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"orgno\"" + lineEnd + lineEnd +loginuserinfosp.getString("orgNo","")+ lineEnd);///data/data/net.telvonix.ycfd/shared_prefs/LoginUser.xml
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"userid\"" + lineEnd + lineEnd +loginuserinfosp.getString("userId","")+ lineEnd);///data/data/net.telvonix.ycfd/shared_prefs/LoginUser.xml
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"orgVerNo\"" + lineEnd + lineEnd +loginuserinfosp.getString("orgVerNo","")+ lineEnd);///data/data/net.telvonix.ycfd/shared_prefs/LoginUser.xml
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"folderno\"" + lineEnd + lineEnd + folderno + lineEnd);
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"filename\"" + lineEnd + lineEnd + URLEncoder.encode(filename, "UTF-8") + lineEnd);
			 outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"filecode\"" + lineEnd + lineEnd + filecode + lineEnd);
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"blockid\"" + lineEnd + lineEnd + blockid + lineEnd);
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"totalblocknum\"" + lineEnd + lineEnd + totalblocknum + lineEnd);
		     outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		     // After the text fields, the file part header is written, and the block's raw bytes
		     // follow directly in the same body.
		     outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\"" + tofile.getName() + "\""+ lineEnd);
		     outputStream.writeBytes("Content-Type: application/octet-stream" + lineEnd);
		     outputStream.writeBytes(lineEnd);
		     bufferSize = 10240;
		     byte[] buffer = new byte[bufferSize];
		     blockover = false;
		     int blockdone = 0;
			 while(!killflag){ //上传一块的循环
					len = raf.read(buffer, 0, bufferSize);//已读到的块的大小
					if (!killflag) {
						// The read is clipped to what is left of the block, so the part holds
						// exactly blocksize bytes. Example: with 524288 to send, the 52nd
						// 10240-byte read is cut to 2048.
						if (blockdone + len >= blocksize) {
							len = blocksize - blockdone;//当前读到的比当前块大小
						}
						outputStream.write(buffer, 0, len);
						blockdone += len; //已经上传的块大小
						// virtualuplength counts bytes written to the connection before the server
						// confirms them. It advances only while its value lies within the current
						// block, from downlength up to downlength plus blocksize, and is saved
						// after each write.
						if (netFileEntity.virtualuplength>=netFileEntity.downlength&&netFileEntity.virtualuplength<netFileEntity.downlength+blocksize){
							netFileEntity.virtualuplength = netFileEntity.virtualuplength+len;
							fileUpDownDao.updataVirtualLenth(netFileEntity);
							}
						if(blockdone>=blocksize){//当前块上传完成
							outputStream.writeBytes(lineEnd);
							// The closing boundary ends the multipart body. blockover records that
							// the whole block went out, and only then can a success reply advance
							// downlength.
							outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
							outputStream.flush();
							blockover = true;
							break;
						}
					}
			    }//上传一块的循环
				// A kill during a block leaves downlength at the block start, so the partly sent
				// block is sent again on a later run. The finally clause still closes the streams.
				if (killflag) {
					fileUpDownDao.stopDoing(netFileEntity);//停止下载任务
					break;//结束文件断点续传上传
				}
			    if (conn.getResponseCode() == 200) {
			    	responseSreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");
			    	responseBufferedReader = new BufferedReader(responseSreamReader);
			    	// The first line of the reply is parsed as a JSON object whose result field
			    	// must be success.
			    	String result = responseBufferedReader.readLine();
			    	JSONObject jsonObjectstate = new JSONObject(result);
			    	if (jsonObjectstate.getString("result").equals("success")) {
			    		if (blockover) {
			    			// Progress moves by whole blocks; after the shortened last block it
			    			// equals totallength exactly, which marks the task done.
			    			netFileEntity.downlength = netFileEntity.downlength + blocksize;//将当前块大小加到netFileEntity.downlength
			    			//将实时进度更新入数据库
			   	            fileUpDownDao.updataLenth(netFileEntity);
			   	            if (netFileEntity.downlength == netFileEntity.totallength){
			   	            	over = true;
								//改变任务状态，完成
								fileUpDownDao.done(netFileEntity);
							}
						}
					}else {
						over = true;
						fileUpDownDao.stopDoing(netFileEntity);//停止下载任务
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT);
					}
			    	if (killflag) {
						fileUpDownDao.stopDoing(netFileEntity);//停止下载任务
	    			}

				}else {
					over = true;
					//上传失败,采用暂停方式
					fileUpDownDao.stopDoing(netFileEntity);
					Toast.makeText(context, new File(netFileEntity.localfile).getName()+"上传失败", Toast.LENGTH_SHORT);
				}
	    }catch(Exception e)
	     {
	    	// Exceptions, including a reply that is not JSON, stop the task instead of retrying.
	    	over = true;
	    	fileUpDownDao.stopDoing(netFileEntity);
	    	e.printStackTrace();
	     }finally {
	    	 // Runs after each block, including on break, and closes whatever that block opened.
	    	 try {
	    		 if (outputStream != null) {
	    			 outputStream.close();
	    		 }
	    		 if (responseSreamReader != null) {
	    			 responseSreamReader.close();
	    		 }
	    		 if (responseBufferedReader != null) {
	    			 responseBufferedReader.close();
	    		 }
	    		 if (raf != null) {
	    			 raf.close();
	    		 }
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	  }//下载整个文件的循环
		App.UPVECTOR.remove(this);
	}

	/**
	 * 根据服务器返回的信息判断文件在服务器的大小
	 */
	public int getUploadLength(String url){
		int length = 0;
		try {
			// The status URL is the given one with uploadfiles replaced by uploadfilesstate. The
			// length field of the JSON reply, given as a string, is the size the server holds; any
			// non-200 reply or exception returns 0.
			URL urlstate = new URL(url.replace("uploadfiles", "uploadfilesstate"));
			HttpURLConnection connstate = (HttpURLConnection) urlstate.openConnection();
			connstate.setRequestMethod("GET");
			if (connstate.getResponseCode() == 200) {
				DataInputStream dataInputStreamstate = new DataInputStream(
						connstate.getInputStream());
				byte[] bufstate = new byte[100];
				StringBuilder stringBuilder = new StringBuilder();
				while (dataInputStreamstate.read(bufstate) != -1) {
					stringBuilder.append(new String(bufstate));
				}
				JSONObject jsonObjectstate = new JSONObject(stringBuilder.toString());
				//读取服务器的缓存文件的大小
				length = Integer.parseInt(jsonObjectstate.getString("length"));//uploadfilestate路径响应返回的信息放在length里
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		return length;
	}

	/**
	 * 终止上传该文件的线程
	 */
	public void killTread (){
		killflag = true;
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
    	// Setting killflag ends run after the current read, and getPriority reports the lowered
    	// PRIORITY from then on.
    	killflag = true;
    	PRIORITY --;
    	fileUpDownDao.updatePriority(netFileEntity);
    }

	//计算blocksize，当前固定返回1M
	public int getBlockSize(int filelength){
		// Whatever the size branches compute is overwritten below, so every file, including one of
		// 0 bytes, gets 1048576.
		int blocksize = 0;
		if (filelength <= 1024 * 1024) {// 当文件总大小小于1M时
			blocksize = filelength / 3;
		} else if (filelength <= 1024 * 1024 * 5) {// 当文件总大小小于5M时
			blocksize = filelength / 5;
		} else if (filelength <= 1024 * 1024 * 10) {// 当文件总大小小于10M时
			blocksize = filelength / 10;
		} else if (filelength <= 1024 * 1024 * 50) {// 当文件总大小小于50M时
			blocksize = filelength / 30;
		}
		blocksize = 1024 * 1024;
		return blocksize;
	}

	public String getUUID() {
		return UUID;
	}

	public NetFileEntity getNetFileEntity(){
		return netFileEntity;
	}

}
