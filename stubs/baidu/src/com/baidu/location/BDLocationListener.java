/* Stand-in for the Baidu location SDK interface BDLocationListener (no registry serves the SDK), written for this project. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
