/*
 * Holds map state as static fields shared across the app: the located point, destination
 * coordinates, a handler, the current map center, the startup step, an address to share, four
 * display toggles and whether satellite view is on.
 */
package com.brarano.hn.dgv.model;

import android.os.Handler;

import com.baidu.mapapi.model.LatLng;

public class MapModel {
public static  LatLng  locatePoint;
public static int destinationLatitude;  //纬度
public static  int destinationLongitude; //经度
public static  Handler handler;
public static LatLng  currentMapCenterPoint;
public static int startFlag=0;    //启动步骤: 0:初始进入 1:调用显示城市 
public static String shareAddress=null;
//地图参数配置：0->是否显示指南针，1->是否显示比例尺,2->俯视，3->叠加百度交通流量图层
//0：不显示 1：显示
public static String[] mapConfig={"1","0","0","1"};
//地图是否切至卫星地图窗口
public static boolean isSatelliteView=false;
}
