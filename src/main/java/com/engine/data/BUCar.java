/*
 * Fetches and holds a dealer's car catalogue. getBrandSerialInfo and getYearCarList each build a
 * request with one key, queue it through addTransList and attach a data listener. When a reply's
 * MessageCode is 0, that listener rebuilds mBrandlist or mYearlist. The lists are cleared and
 * refilled in place, so anything holding a list sees the new contents. getCar creates one shared
 * instance on first use; mCar is public and static, so callers may also replace it.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.Brand;
import com.drarono.model.Car;
import com.drarono.model.Serial;
import com.drarono.model.Year;

import java.util.ArrayList;
import java.util.List;

/**
 * The car catalogue: brands with their serials (Car/BrandSerial) and the model years with their
 * cars of one serial (Car/YearCarList). The customer screens share one instance through getCar();
 * the share screen makes its own.
 */
public class BUCar extends BUBase {
	public static BUCar mCar = null;

	public static BUCar getCar() {
		if (mCar == null) {
			mCar = new BUCar();
		}
		return mCar;
	}

	/**
	 * Filled only by mGetBrandSerialBack; each Brand carries its own serials.
	 */
	public List<Brand> mBrandlist = new ArrayList<Brand>();
	/**
	 * Holds the years of the serial last loaded. Each successful reply replaces all of them, so
	 * years of different serials never mix.
	 */
	public List<Year> mYearlist = new ArrayList<Year>();

	public BUCar() {
		super();
	}

	/**
	 * @Title: getBrandSerialInfo
	 * @Description: 获取品牌及车系
	 */
	public void getBrandSerialInfo(String inBackKey, Activity inActivity, int dealerid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getBrandSerialInfo", "Car/BrandSerial",
				mGetBrandSerialBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			// Only the dealer is sent; one reply carries the brands with their serials nested
			// inside, so no request per brand is needed.
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * @Title: getYearCarList
	 * @Description: 获取车系的年款及车型
	 */
	public void getYearCarList(String inBackKey, Activity inActivity, long serialid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getYearCarList", "Car/YearCarList",
				mGetYearCarListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			// Keyed by serial alone; the years and their cars arrive nested in one reply.
			vNetWork.mBody.put("serialid", serialid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetBrandSerialBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode keeps the previous brands.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = vResponse.getJSONArray("BrandList");
					// An absent or empty BrandList clears the brands.
					mBrandlist.clear();
					if (vItemList != null && vItemList.length() > 0) {
						// A brand is added only after all its serials are read. An error inside
						// one brand therefore drops that brand and ends the loop, keeping the
						// brands added before it.
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							Brand vItem = new Brand();
							vItem.BrandName = vJsonObject.getString("BrandName");
							// A brand without SerialList keeps the empty list it was built with.
							JSONArray vList = vJsonObject.getJSONArray("SerialList");
							if (vList != null && vList.length() > 0) {
								for (int j = 0, size = vList.length(); j < size; j++) {
									JSONObject vJsonObject0 = vList.getJSONObject(j);
									Serial vSerial = new Serial();
									// Read as a long, the same type getYearCarList sends as
									// serialid.
									vSerial.SerialID = vJsonObject0.getLong("SerialID");
									vSerial.SerialName = vJsonObject0.getString("SerialName");
									vSerial.CoverImg = vJsonObject0.getString("CoverImg");
									vSerial.DealerShortName = vJsonObject0.getString("DealerShortName");
									vSerial.ShareUrl = vJsonObject0.getString("ShareUrl");
									vItem.SerialList.add(vSerial);
								}
							}
							mBrandlist.add(vItem);
						}
					}
				} catch (JSONException e) {
					// Errors are only printed, so the listener returns normally whether the list
					// was filled or not.
					e.printStackTrace();
				}
			}
		}
	};

	private TransportNetwork.OnBackDealDataListener mGetYearCarListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode keeps the previous years.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = vResponse.getJSONArray("YearList");
					// An absent or empty YearList clears the years.
					mYearlist.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							Year vItem = new Year();
							vItem.YearID = vJsonObject.getLong("YearID");
							vItem.YearName = vJsonObject.getString("YearName");
							// As with brands, a year with no CarList is still added, its car list
							// left as constructed.
							JSONArray vList = vJsonObject.getJSONArray("CarList");
							if (vList != null && vList.length() > 0) {
								for (int j = 0, size = vList.length(); j < size; j++) {
									JSONObject vJsonObject0 = vList.getJSONObject(j);
									Car vCar = new Car();
									vCar.CarID = vJsonObject0.getLong("CarID");
									vCar.CarName = vJsonObject0.getString("CarName");
									vItem.CarList.add(vCar);
								}
							}
							// Added only after all its cars are read, so an error drops the year
							// being read and every year after it.
							mYearlist.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
