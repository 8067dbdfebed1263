package com.brarano.hn.dgv.service;

import com.brarano.hn.dgv.bean.Car;

/**
 * Callbacks for NetworkConnectThread results. connectType chooses which one receives the raw
 * response text. The int results are ignored there.
 */
public interface IConnection {
	/**
	 * 通用连接结果返回
	 * @param result
	 * @return
	 */
	public int commonConectResult(String result);
	/**
	 * 第三方连接结果返回
	 * @param result
	 * @return
	 */
	public int thirdpartyConectResult(String result);
	
	/**
	 * 含文件上传结果返回
	 * @param result
	 * @return
	 */
	public int containFileUploadConectResult(String result);
	
	/**
	 * TODO(发送车辆通知数据命令返回值)
	 * @param result
	 * @return
	 */
	public int sendCarCommadeResultArrive(String result);
	/**
	 * TODO(根据车辆组获取车辆返回值)
	 * @param result
	 * @param groupPosition
	 * @return
	 */
	public int getCarByGroupResultArrive(String result,int groupPosition);
	/**
	 * TODO(获取车辆历史轨迹到回值)
	 * @param result
	 * @param groupPosition
	 * @return
	 */
	public int getCarHistroyResultArrive(String result,int groupPosition);
	/**
	 * TODO(根据历史轨迹分段查询)
	 * @param result
	 * @param car
	 * @return
	 */
	public int getCarHistroyStepResultArrive(String result,Car car);
	/**
	 * TODO(获取车辆搜索)
	 * @param result
	 * @return
	 */
	public int getSearchResultArrive(String result);
}
