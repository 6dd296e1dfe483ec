/*
 * Holds the state of one file transfer as public fields, with lengths kept as int counts.
 */
package net.telvonix.ycfd.entity;

public class NetFileEntity {
	public String upfileuuid = "";
	public String netpath;
	public String localfile;
	public String modifytime;
	public int upordown;// 0 上传，1 下载
	public int state;// 0 准备，1 执行，2 成功，3 失败
	public int totallength;
	public int downlength;
	public String updownpath = "";
	public int virtualuplength;
}
