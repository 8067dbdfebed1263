/*
 * Fetches the company list from a server URL on a background thread and turns the JSON "data"
 * array into CompanyIPPORT objects. It saves them with CompanyHostXML.write2XML, then broadcasts
 * the action com.brarano.hn.dgv.xmlPrepared so listeners know the file has been rewritten. Binding
 * is not supported.
 */
package com.brarano.hn.dgv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brarano.hn.dgv.R;
import com.brarano.hn.dgv.bean.CompanyIPPORT;
import com.brarano.hn.dgv.connect.Connect;
import com.brarano.hn.dgv.domain.CompanyHostXML;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyIPService extends Service {
	public static final String TAG = "MyService";
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind() executed");
		// Returning null means clients cannot bind; the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate() executed");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand() executed");

		// 开启子线程访问网络获取公司IP信息并写入XML
		new Thread(new Runnable() {
			@Override
			public void run() {
				String getCompanyIpURL = getString(R.string.getCompanyIpURL);
				try {
					String jsonStr = Connect.getFromCipherConnectionSession(getCompanyIpURL, "", null);
					System.out.println(jsonStr);
					// An empty response skips both writing and broadcasting, which leaves any
					// earlier comIp.xml in place.
					if(!jsonStr.equals("")){
						JSONObject jsonObject = new JSONObject(jsonStr);
						// optJSONArray returns null when "data" is missing or is not an array.
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						
						// 将拿到的jsonArray转换成list集合
						List<CompanyIPPORT> comList = jsonSwitch2ComList(jsonArray);
						
						// 将list集合存入XML文件;
						CompanyHostXML.write2XML(CompanyIPService.this, comList);
						
						// 发送广播
						Intent broadCastIntent = new Intent();
						// The broadcast goes out only after write2XML returns, so receivers see
						// the finished file. Because write2XML catches its own errors, the
						// broadcast is still sent when writing failed.
						broadCastIntent.setAction("com.brarano.hn.dgv.xmlPrepared");
						sendBroadcast(broadCastIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 将序列化后的jsonArray数据转换成CompanyIPPORT实体类的list集合
	 * @param jsonArray 序列化后返回的jsonArray 
	 * @return 转换过后的list集合
	 */
	private List<CompanyIPPORT> jsonSwitch2ComList(JSONArray jsonArray) {
		List<CompanyIPPORT> list = new ArrayList<CompanyIPPORT>();
		JSONObject jsonObj;
		// optString returns an empty string for a missing key, so an entry can end up with an
		// empty name or IPPORT.
		for(int i = 0; i < jsonArray.length(); i++){
			jsonObj = jsonArray.optJSONObject(i);
			CompanyIPPORT com = new CompanyIPPORT();
			com.setIpport(jsonObj.optString("IPPORT"));
			com.setComName(jsonObj.optString("companyName"));
			list.add(com);
		}
		return list;
	}
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy() executed");
		super.onDestroy();
	}
}
