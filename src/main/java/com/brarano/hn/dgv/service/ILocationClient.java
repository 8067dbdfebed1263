/*
 * Callback for a location result string; SysApp passes it the address text of each location it
 * receives.
 */
package com.brarano.hn.dgv.service;

public interface ILocationClient {
	public void getCurrentCityResultArrive(String result);
}
