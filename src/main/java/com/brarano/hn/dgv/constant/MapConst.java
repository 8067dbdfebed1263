/*
 * Builds the JSON command strings that ask for periodic position updates, and parses JSON replies
 * into the app's beans. The start commands cover a car group, the cars of a group, one car or all
 * cars, and a separate stop command ends them. The search parser also rewrites the front of the
 * group list shared through SysModel. The class holds mutable static state, the online flag and
 * the user's location, that any caller can read or overwrite. Failures come back as null, -99 or
 * default-filled objects rather than as exceptions, except where noted below.
 */
package com.brarano.hn.dgv.constant;

import com.baidu.mapapi.model.LatLng;
import com.brarano.hn.dgv.bean.Car;
import com.brarano.hn.dgv.bean.CarGroup;
import com.brarano.hn.dgv.bean.Driver;
import com.brarano.hn.dgv.bean.GPSINFO;
import com.brarano.hn.dgv.bean.Unit;
import com.brarano.hn.dgv.model.SysModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapConst {
	/**
	 * Three distinct mode codes, 0, 1 and 2; only their difference from each other matters to code
	 * comparing them.
	 */
	public static final int LOCATE_CHANGE_AUTO = 0;
	public static final int LOCATE_CHANGE_TO_NAV = 1;
	public static final int LOCATE_CHANGE_TO_SURFING = 2;
	
	/**
	 * Chinese labels for bus, driving and walking; the string value is what gets shown or
	 * compared, not the constant name.
	 */
	public static final String BUS = "公交";
	
	public static final String DRIVER = "驾车";
	
	public static final String WALK = "步行";
	
	/**
	 * Plain static flag with no synchronization, so every reader shares the last value written.
	 */
	public static boolean isWebSocketOnline = false;
	
	/**
	 * 我的位置
	 */
	public static LatLng myLocationPoint = null;
	
	/**
	 * Key name only; the settings stored under it are read and written elsewhere.
	 */
	public static final String MAP_CONFIG = "mapConfig";

	public static void generateCar(){
	}
		
	/**
	 * Builds a request for a whole team, for example second 30 and group id "7" giving
	 * {"id":1,"always":1,"params":{"interval":"30","teamid":"7"}}; a JSONException at any step
	 * returns null, so callers must check for it.
	 */
	public static String startRealGroupCommand(CarGroup mGroup,int second){
	    
	    JSONObject commandHeader = new JSONObject();
		try {
			commandHeader.put("id",1);
			commandHeader.put("always", 1);
		} catch (Exception e) {
			return null;
		}
		JSONObject commandParam;
		try {
			commandParam = new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		try {
		    // The interval goes out as a string, via concatenation, unlike allRealCommand which
		    // sends a number.
		    commandParam.put("interval", ""+second);
		    commandParam.put("teamid", mGroup.getGroupID());
		    commandHeader.put("params", commandParam);
		}catch(Exception e){
		    return null;
		}
		return commandHeader.toString();
	}
	/**
	 * Same header as startRealGroupCommand, but the target is the group's cars listed by unit id
	 * instead of the team id.
	 */
	public static String startRealSearchGroupCommand(CarGroup mGroup,int second){
	    
	    JSONObject commandHeader = new JSONObject();
		try {
			commandHeader.put("id",1);
			commandHeader.put("always", 1);
		} catch (Exception e) {
			return null;
		}
		JSONObject commandParam;
		try {
			commandParam = new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// Joins unit ids with commas and no trailing separator, so units "a", "b", "c" give
		// "a,b,c" and an empty car list gives "".
		StringBuilder commandBuilder = new StringBuilder();
		// This loop is outside any try block, so a car without a unit throws here instead of
		// returning null.
		for(int i=0;i<mGroup.getCarList().size();i++){
		    commandBuilder.append(mGroup.getCarList().get(i).getUnit().getUnitid());
		    if(i!=mGroup.getCarList().size()-1){
		        commandBuilder.append(",");
		    }
		}
		try {
		    commandParam.put("interval", ""+second);
		    commandParam.put("unitids", commandBuilder.toString());
		    commandHeader.put("params", commandParam);
		}catch(Exception e){
		    return null;
		}
		return commandHeader.toString();
	}
	
	
	/**
	 * 单独获取车辆数据 
	 */
	public static String startRealCarCommand(Car mCar,int second){
        
        // Same command shape as the group variants, used to follow a single car.
        JSONObject commandHeader = new JSONObject();
        try {
            commandHeader.put("id",1);
            commandHeader.put("always", 1);
        } catch (Exception e) {
            return null;
        }
        JSONObject commandParam;
        try {
            commandParam = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        try {
            commandParam.put("interval", ""+second);
            // A single unit id under the same "unitids" key the multi-car command uses, so the
            // receiver can parse both the same way.
            commandParam.put("unitids", mCar.getUnit().getUnitid());
            commandHeader.put("params", commandParam);
        }catch(Exception e){
            return null;
        }
        return commandHeader.toString();
    }

	/**
	 * 获取所有车辆 
	 */
	public static String allRealCommand(int intervale){
		// Here "always" sits inside params rather than in the header, and interval stays numeric,
		// so 10 gives {"id":1,"params":{"interval":10,"always":1}}.
		JSONObject commandHeader = new JSONObject();
		JSONObject commandParam = new JSONObject();
		try {
			commandParam.put("interval", intervale);
			commandParam.put("always", 1);
			
			commandHeader.put("id",1);
			commandHeader.put("params", commandParam);
		} catch (Exception e) {
			return null;
		}
		return commandHeader.toString();
	}
	
	public static String stopRealCommand() {
		JSONObject commandHeader = new JSONObject();
		try {
			// Id 2 is the stop code, paired with id 1 used by every start command above.
			commandHeader.put("id",2);
		} catch (Exception e) {
			return null;
		}
		return commandHeader.toString();
	}
	
	public static String sendSearchRequst(String rearchName){
	    JSONObject json = new JSONObject();
	    try {
            json.put("numberPlate", rearchName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    return json.toString();
	}
	
	/**
	 * Returns the reply's "flag", or -99 when the text is not JSON, has no flag, has no "data"
	 * array, or has flag 0 with an empty array. Only a flag of 0 with cars fills the shared search
	 * group; any other flag is returned without touching the group list.
	 */
	public static int parseSearchResult(String result){
	    JSONObject json;
	    int isSucess = -99;
	    try {
	        json = new JSONObject(result);
	        isSucess = json.getInt("flag");
        } catch (Exception e) {
            return isSucess;
        }
	    if(isSucess == 0){
	        JSONArray carsArray = null;
	        try {
                carsArray = json.getJSONArray("data");
            } catch (JSONException e) {
                return -99;
            }
	        JSONObject carObject = null;
	        if(carsArray.length()>0){
	            // Requires the shared list to be non-empty; the null check covers only a null
	            // entry at index 0.
	            if(SysModel.getCarGroup().get(0) == null){
	                CarGroup group = new CarGroup();
	                SysModel.getCarGroup().add(0,group);
	            }
	            // Grouptype 1 marks the search-result group, so repeated searches reuse and clear
	            // it instead of stacking a new group at the front each time.
	            if(SysModel.getCarGroup().get(0).getGrouptype()!=1){
	                CarGroup firstGroup = new CarGroup();
	                firstGroup.isNullGroup = false;
	                firstGroup.setGroupName("搜索结果");
	                firstGroup.setGroupID("-1");
	                firstGroup.setCurrentCarPage(1);
	                firstGroup.setGrouptype(1);
	                firstGroup.setCarNumber(carsArray.length());
	                SysModel.getCarGroup().add(0, firstGroup);
	            }else{
	                CarGroup firstGroup = SysModel.getCarGroup().get(0);
	                firstGroup.setCarNumber(carsArray.length());
	                firstGroup.getCarList().clear();
	            }
	            for(int index = 0;index<carsArray.length();index++){
	                try {
                        carObject = carsArray.getJSONObject(index);
                    } catch (JSONException e) { 
                        e.printStackTrace();
                    }
	                Car car = new Car();
	                try {
                        car.setCarPlateLicense(carObject.getString(SysConst.RECEIVE_CAR_NUMBER_PLATE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	                try {
                        car.setEdittime(carObject.getString(SysConst.RECEIVE_EDITTIME));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	                try {
	                    // A missing or non-integer "isdeleted" counts as 0.
	                    car.setIsDelected(carObject.getInt(SysConst.RECEIVE_IS_DELETED));
	                } catch (Exception e) {
	                    car.setIsDelected(0);
	                }
	                Unit unit = new Unit();
	                JSONObject unitObj = null;
	                // Each unit field has its own try, so one missing key leaves just that field
	                // unset; if the "unit" object is absent, every read fails and the car gets an
	                // empty Unit.
	                try {
                        unitObj = carObject.getJSONObject(SysConst.RECEIVE_UNIT_ARRAY);
                    } catch (Exception e) {
                    }
	                try {
                        unit.setUnitid(unitObj.getString(SysConst.RECEIVE_UNIT_ID));
                    } catch (Exception e) {
                    }
	                try {
                        unit.setCallLetter(unitObj.getString(SysConst.RECEIVE_UNIT_CALL_LETTER));
                    } catch (Exception e) {
                    }
	                try {
                        unit.setIsStopserver(unitObj.getInt("isStopserver"));
                    } catch (Exception e) {
                    }
	                try {
                        unit.setEdittime(unitObj.getString(SysConst.RECEIVE_EDITTIME));
                    } catch (Exception e) {
                    }
	                car.setUnit(unit);
	                JSONArray driversJson = null;
	                try {
                        driversJson = carObject.getJSONArray(SysConst.RECEIVE_DRIVER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	                // Drivers are set only when the array is there and has entries. Otherwise the car
	                // keeps its default drivers value.
	                if(driversJson != null && driversJson.length()>0){
	                    ArrayList<Driver> drivers = new ArrayList<Driver>();
	                    Driver driver;
	                    for(int jj = 0;jj<driversJson.length();jj++){
	                        driver = new Driver();
	                        try {
                                driver.setDriverID(driversJson.getJSONObject(jj).getString(SysConst.RECEIVE_DRIVER_ID));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
	                        try {
                                driver.setDriverName(driversJson.getJSONObject(jj).getString(SysConst.RECEIVE_DRIVER_NAME));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
	                        drivers.add(driver);
	                    }
	                    car.setDrivers(drivers);
	                }
	                // The count was just set to the array length and the list is new or cleared,
	                // so for one car both branches give the same one-entry list.
	                if(SysModel.getCarGroup().get(0).getCarNumber()==1){
	                    SysModel.getCarGroup().get(0).getCarList().add(0, car);
	                }else{
	                    SysModel.getCarGroup().get(0).getCarList().add(car);
	                }
	            }
	            return isSucess;
	        }
	        // Reached only for flag 0 with an empty "data" array, which is reported as a failure.
	        isSucess = -99;
	    }
	    return isSucess;
	}
	
	/**
	 * 生成GPSINFO(GPS数据)
	 * 
	 * @param realStr
	 */
	public static GPSINFO parsGPSINFO(String realStr){
		JSONObject json = null;
		try {
			json = new JSONObject(realStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		GPSINFO gpsinfo = new GPSINFO();
		try {
			gpsinfo.setRef_position(json.getString("referpos"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setLon(json.getDouble("lon"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setLat(json.getDouble("lat"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setSpeed(json.getInt("speed"));
		} catch (Exception e) {
		}
		try {
			// The reply's "direct" becomes the course, and further down "gprsIp" fills gpsip and
			// "isLogin" fills isLogon as a long.
			gpsinfo.setCourse(json.getDouble("direct"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setCallLetter(json.getString("callLetter"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setStamp(json.getString("stamp"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setGpstime(json.getString("gpstime"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setGpsip(json.getString("gprsIp"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setIsLogon(json.getLong("isLogin"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setNumberplate(json.getString("numberplate"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setRef_position(json.getString("referpos"));
		} catch (Exception e) {
		}
		try {
			gpsinfo.setState(json.getString("state"));
		} catch (Exception e) {
		}

		return gpsinfo;
	}
}
