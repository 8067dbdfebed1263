/*
 * Runs one network request in the background and hands the response string to an IConnection
 * callback chosen by connection type. Callers construct the task, call onPreprocess to set the
 * callback and type, and then execute it with string parameters. onPreprocess also adds the task
 * to SysModel's connection pool, and the constructor records it as SysModel.currentConn.
 * doInBackground picks a Connect method by type; onPostExecute runs on the UI thread and routes
 * the result to the matching callback unless isRunning has been cleared.
 */
package com.brarano.hn.dgv.sys;

import android.os.AsyncTask;

import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.connect.Connect;
import com.brarano.hn.dgv.constant.SysConst;
import com.brarano.hn.dgv.model.SysModel;
import com.brarano.hn.dgv.service.IConnection;

public class NetworkConnectThread extends AsyncTask<String, Integer, String> {

	private IConnection parent;
	public boolean isRunning = true;
	private int groupPosition;
	private int connectType;
	private Car car;

	public boolean isRunning() {
		return isRunning;
	}

	public int getConnectType() {
		return connectType;
	}

	/**
	 * Each new instance replaces SysModel.currentConn, so it always points at the most recently
	 * constructed task.
	 */
	public NetworkConnectThread() {
		super();
		SysModel.currentConn = this;
	}

	/**
	 * Must be called before execute, because onPostExecute calls methods on parent and parent is
	 * assigned only here.
	 */
	public void onPreprocess(IConnection father, int type) {
		SysModel.getConnectionPool().add(this);
		parent = father;
		connectType = type;
	}

	/**
	 * This variant also stores the car, which is later passed back to
	 * getCarHistroyStepResultArrive.
	 */
	public void onPreprocess(IConnection father, int type, Car car) {
		SysModel.getConnectionPool().add(this);
		parent = father;
		connectType = type;
		this.car = car;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getGroupPosition() {
		return this.groupPosition;
	}

	public int forpage = -1;

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		isRunning = true;
		String httpStr = "";
		// Type 1 and the listed action constants read params[0], params[1] and params[2]; passing
		// fewer than three throws ArrayIndexOutOfBoundsException.
		if (connectType == 1 || connectType == SysConst.CAR_COMMADE_ACTION
				|| connectType == SysConst.CAR_HISTROTY_STEP_ACTION
				|| connectType == SysConst.CAR_SEARHC_ACTION) {

			httpStr = Connect.getFromCipherConnectionSession(params[0],
					params[1], params[2]);
		}
		else if (connectType == SysConst.CAR_DATA_ACTION || connectType == SysConst.CAR_HISTROY_ACTION) {

			httpStr = Connect.getFromCipherConnectionSession(params[0],
					params[1], params[2]);
		}
		else if (connectType == 2) {

			// Type 2 reads only params[0].
			httpStr = Connect.getContent(params[0]);
		}else {

			// Any other type takes this branch, and its result later goes to
			// containFileUploadConectResult.
			httpStr = Connect.getFromCipherConnection(params[0], params[1],
					params[2]);
		}
		return httpStr;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
		// When isRunning is false, the result is not passed to any callback.
		if (isRunning) {
			if (connectType == 1) {
				parent.commonConectResult(result);
			} else if (connectType == SysConst.CAR_COMMADE_ACTION) {// 车辆发送通知数据返回界面访问
				parent.sendCarCommadeResultArrive(result);
			} else if (connectType == SysConst.CAR_DATA_ACTION) {// 获取车辆返回代表
				// getGroupPosition returns 0 unless setGroupPosition was called before the task
				// ran.
				parent.getCarByGroupResultArrive(result, getGroupPosition());
			} else if (connectType == SysConst.CAR_HISTROY_ACTION) {// 获取车辆历史轨迹返回代表
				parent.getCarHistroyResultArrive(result, getGroupPosition());
			}else if (connectType == SysConst.CAR_HISTROTY_STEP_ACTION) {// 获取车辆历史轨迹分段查询返回代表
				parent.getCarHistroyStepResultArrive(result, car);
			}else if (connectType == 2) {
				parent.thirdpartyConectResult(result);
			} else if (connectType == SysConst.CAR_SEARHC_ACTION) {// 获取车辆搜索返回代表
				parent.getSearchResultArrive(result);
			} else {
				parent.containFileUploadConectResult(result);
			}
		}
	}

	/**
	 * Clears isRunning so that any later onPostExecute delivers nothing.
	 */
	@Override
	protected void onCancelled() {
		try {
			cancel(true);
			isRunning = false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onCancelled();
	}
}
