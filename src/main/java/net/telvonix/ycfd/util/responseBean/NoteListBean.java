/*
 * List response of NewsEntity rows with a total count and a result flag.
 */
package net.telvonix.ycfd.util.responseBean;

import java.util.ArrayList;

import net.telvonix.ycfd.entity.NewsEntity;

/**
 * 通知的点击状态
 */
public class NoteListBean {
	/**
	 * 请求到的列表总数
	 */
	public int total;
	/**
	 * 列表项目
	 */
	public ArrayList<NewsEntity> rows;
	/**
	 * 处理的状态。{"0":"执行成功","1":"执行异常"}
	 */
	public String result;
	/**
	 * Extra name/value pairs returned alongside the notice rows.
	 */
	public ArrayList<NameValueBean> newprograms;
}
