/*
 * Fetches organisation, company and staff data from server URLs and parses the JSON replies into
 * SortUser, Company and Organize objects. Each fetch method builds its own DefaultHttpClient with
 * millisecond timeouts and sends a POST, with form fields for some calls. Only on HTTP 200 does it
 * read the body as UTF-8 and pass it to the matching parse method. Network and parse errors are
 * printed and not rethrown, so callers get an empty list or a freshly constructed Organize. The
 * calls block the calling thread until the request completes or times out.
 */
package net.telvonix.ycfd.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.telvonix.ycfd.entity.Company;
import net.telvonix.ycfd.entity.Organize;
import net.telvonix.ycfd.entity.SortUser;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取网络数据
 */
@SuppressWarnings("deprecation")
public class ReadNetData {

	/**
	 * 查看部门下的员工
	 * 
	 * @param url
	 * @return
	 */
	public static List<SortUser> asyncGetDeptUser(String url) {
		// No form body is sent. The connection timeout here is 60000 ms while the read timeout is
		// 6000 ms, and users are read from the "users" array.
		String postUrl = url;
		List<SortUser> tempSortUserList = new ArrayList<SortUser>();
		HttpClient getClient = new DefaultHttpClient();
		getClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		getClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		HttpPost postMethod = new HttpPost(postUrl);
		String resultContent = null;
		try {
			HttpResponse response = getClient.execute(postMethod);
			// Any status other than 200 leaves the empty list created above as the result.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultContent = EntityUtils.toString(response.getEntity(), "utf-8");
				tempSortUserList = ReadNetData.parseJsonToList(resultContent, "users");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempSortUserList;
	}

	
	
	/**
	 * 查看部门下的员工
	 * @param url
	 * @param currNo 部门id
	 * @param level 部门
	 * @return
	 */
	public static List<SortUser> asyncGetDeptUser(String url, String currNo,String level) {
		// Only currNo is posted, as the "orgNo" field, and users are read from the singular "user"
		// array, unlike the one-argument overload.
		String postUrl = url;
		List<SortUser> tempSortUserList = new ArrayList<SortUser>();
		HttpClient getClient = new DefaultHttpClient();
		getClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		getClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		HttpPost postMethod = new HttpPost(postUrl);
		String resultContent = null;
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orgNo", currNo));
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			HttpResponse response = getClient.execute(postMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultContent = EntityUtils.toString(response.getEntity(), "utf-8");
				tempSortUserList = ReadNetData.parseJsonToList(resultContent, "user");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempSortUserList;
	}
	

	/**
	 * 解析json数据，返回list集合
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static List<SortUser> parseJsonToList(String jsonStr,String parm1) {
		// parm1 names the array of users inside the top-level object. getString throws on any
		// missing required key, which ends the loop. The users parsed before the failing entry
		// stay in the returned list, and a missing parm1 array gives an empty list.
		List<SortUser> tempSortUser = new ArrayList<SortUser>();
		JSONObject paramJsObj;
		try {
            paramJsObj = new JSONObject(jsonStr);
            JSONArray jsonArray = paramJsObj.getJSONArray(parm1);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SortUser tempUser = new SortUser();
                tempUser.setUserId(jsonObject.getString("id"));
                tempUser.setUserName(jsonObject.getString("name"));
                tempUser.setPositionNo(jsonObject.getString("positionNo"));
                tempUser.setPosition(jsonObject.getString("position"));
                tempUser.setOrgNo(jsonObject.getString("orgNo"));
                tempUser.setDept(jsonObject.getString("dept"));
                tempUser.setCstNo(jsonObject.getString("cstNo"));
                tempUser.setOrgName(jsonObject.getString("orgName"));
                tempUser.setPhone(jsonObject.getString("phone"));
                // "cloudSta" is the only optional field, and an empty string is stored when it is
                // absent.
                if(jsonObject.has("cloudSta")){
                	tempUser.setCloudSta(jsonObject.getString("cloudSta"));
                }else
                {
                	tempUser.setCloudSta("");
                }
                tempUser.setEmail(jsonObject.getString("email"));
                tempSortUser.add(tempUser);
            }
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("DailyAnalysisActivity", "json解析错误");
		}
		return tempSortUser;
	}
	
	 /**
	  * Expects a top-level JSON array of objects with upper-case "NAME" and "ID" keys. On a parse
	  * error, the companies read so far are returned.
	  */
	 public static List<Company> parseJsonToCom(String jsonstr) {
	        List<Company> cl = new ArrayList<Company>();
	        try {
	            JSONArray ja = new JSONArray(jsonstr);
	            for (int i = 0; i < ja.length(); i++) {
	                Company cl1 = new Company();
	                JSONObject jo = ja.getJSONObject(i);
	                cl1.setCompanyName(jo.getString("NAME"));
	                cl1.setId(jo.getString("ID"));
	                cl.add(cl1);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return cl;
	    }
	    
	    /**
	     * Both timeouts are 6000 ms, and the status code is logged before it is checked.
	     */
	    public static List<Company> getAllCompany(String posturl)
	    {
	    	List<Company> tempCompanyList = new ArrayList<Company>();
	    	String postUrl = posturl;
	    	HttpClient getClient = new DefaultHttpClient();
	    	getClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
	    	getClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
	    	HttpPost postMethod = new HttpPost(postUrl);
	    	String resultContent = null;
			try {
				HttpResponse response = getClient.execute(postMethod);
				Log.d("httpstatus", ""+response.getStatusLine().getStatusCode());
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					resultContent = EntityUtils.toString(response.getEntity(),"utf-8");
					tempCompanyList = ReadNetData.parseJsonToCom(resultContent);
				}else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT){
					Company temp_company = new Company();
					tempCompanyList.add(temp_company);
					return tempCompanyList;
				}
			}  catch (IOException e) {
				e.printStackTrace();
			}
			return tempCompanyList;
	    }

    /**
     * 
     * @param url  服务器url
     * @param currNo 登陆员工的机构部门id
     * @param level 是否加载他的子部门
     * @return
     */
	public static Organize getOrgList(String url, String currNo,String level) {
		// currNo and level are posted as form fields of the same names. On any failure the freshly
		// constructed Organize is returned without its company and user lists being set.
		String postUrl = url;
		Organize organize = new Organize();
		HttpClient getClient = new DefaultHttpClient();
		getClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,6000);
		getClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		HttpPost postMethod = new HttpPost(postUrl);
		String resultContent = null;
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("currNo", currNo));
		params.add(new BasicNameValuePair("level", level));
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			HttpResponse response = getClient.execute(postMethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultContent = EntityUtils.toString(response.getEntity(), "utf-8");
				organize = ReadNetData.parseJsonToOrg(resultContent);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return organize;
	}

	/**
	 * 解析json数据，返回部门和人员
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Organize parseJsonToOrg(String jsonStr) {
		// Both "depts" and "users" arrays are required. Unlike parseJsonToList, "cloudSta" is
		// mandatory here and only "leafage" is optional.
		Organize organize = new Organize();
		List<Company> companyList = new ArrayList<Company>();
		List<SortUser> sortUserList = new ArrayList<SortUser>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			// 部门
			JSONArray jsonArray = jsonObj.getJSONArray("depts");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Company tempCompany = new Company();
				tempCompany.setId(jsonObject.getString("id"));
				tempCompany.setCompanyName(jsonObject.getString("name"));
				if (jsonObject.has("leafage")) {
					tempCompany.setLeafage(jsonObject.getString("leafage"));
				}
				companyList.add(tempCompany);
			}
			// 人员
			JSONArray jsonArray2 = jsonObj.getJSONArray("users");
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonObject = jsonArray2.getJSONObject(i);
				SortUser tempSortUser = new SortUser();
				tempSortUser.setUserId(jsonObject.getString("id"));
				tempSortUser.setUserName(jsonObject.getString("name"));
				tempSortUser.setPosition(jsonObject.getString("position"));
				tempSortUser.setOrgNo(jsonObject.getString("orgNo"));
				tempSortUser.setDept(jsonObject.getString("dept"));
				tempSortUser.setOrgName(jsonObject.getString("orgName"));
				tempSortUser.setPhone(jsonObject.getString("phone"));
				tempSortUser.setCloudSta(jsonObject.getString("cloudSta"));
				tempSortUser.setEmail(jsonObject.getString("email"));
				sortUserList.add(tempSortUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The lists are set after the try, so a parse error still yields whatever was read before
		// it. For example, a missing "users" array leaves the departments filled in and the user
		// list empty.
		organize.setCompanyList(companyList);
		organize.setSortUserList(sortUserList);
		return organize;
	}
	
	/**
	 * 日常工作分析----解析json数据，返回list集合
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Organize parseDailyAnalysisJsonToOrg(String jsonStr) {
		// Reads the same two array names as parseJsonToOrg, but each entry uses a different set of
		// lower-case keys. On a parse error the lists are still set with whatever entries were
		// read.
		Organize organize = new Organize();
		List<Company> companyList = new ArrayList<Company>();
		List<SortUser> sortUserList = new ArrayList<SortUser>();
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr);
			// 部门
			JSONArray jsonArray = jsonObj.getJSONArray("depts");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Company tempCompany = new Company();
				tempCompany.setcstno(jsonObject.getString("cstno"));
				tempCompany.setcstname(jsonObject.getString("cstname"));
				tempCompany.setcstdone(jsonObject.getString("cstdone"));
				tempCompany.setcsttotal(jsonObject.getString("csttotal"));
				companyList.add(tempCompany);
			}
			// 人员
			JSONArray jsonArray2 = jsonObj.getJSONArray("users");
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonObject = jsonArray2.getJSONObject(i);
				SortUser tempSortUser = new SortUser();
				tempSortUser.setUserId(jsonObject.getString("userid"));
				tempSortUser.setUserName(jsonObject.getString("username"));
				tempSortUser.setUserStatus(jsonObject.getString("userstatus"));
				tempSortUser.setReportno(jsonObject.getString("reportno"));
				sortUserList.add(tempSortUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		organize.setCompanyList(companyList);
		organize.setSortUserList(sortUserList);
		return organize;
	}
}
