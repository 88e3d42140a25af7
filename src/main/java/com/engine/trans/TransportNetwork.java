package com.engine.trans;

import android.app.Activity;
import android.util.Log;

import com.engine.data.BUBase;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the dealer server: POST {EngineConst.SERVER_URL}/{path} with mBody as JSON. The
 * reply {"MessageCode":..,"MessageName":..,"Body":{..}} fills mCmdBack and mResponseBody; a failed
 * request gets a non-zero code, a readable name and an empty body. TransportQueue sends it and
 * hands it to the data listener, then the UI listener, on the UI thread.
 */
public class TransportNetwork {
	public interface OnBackDealDataListener {
		void OnDealData(TransportNetwork inTransCommand);
	}

	public interface OnBackDealUiListener {
		void OnDealUi(CmdBack inCmdBack);
	}

	public JSONObject mBody = new JSONObject();
	public JSONObject mResponseBody = new JSONObject();
	public CmdBack mCmdBack;

	final String mBackKey;
	final WeakReference<Activity> mActivity;
	final BUBase mData;
	final String mCmdName;
	final String mPath;
	final OnBackDealDataListener mDealDataListener;
	final OnBackDealUiListener mDealUiListener;

	public TransportNetwork(String inBackKey, Activity inActivity, BUBase inData, String inCmdName,
			String inPath, OnBackDealDataListener inDealDataListener,
			OnBackDealUiListener inDealUiListener, int inFlag, int inSendType) {
		mBackKey = inBackKey;
		mActivity = new WeakReference<Activity>(inActivity);
		mData = inData;
		mCmdName = inCmdName;
		mPath = inPath.trim();
		mDealDataListener = inDealDataListener;
		mDealUiListener = inDealUiListener;
	}

	public Activity getObserver() {
		return mActivity.get();
	}

	/** Hands the reply to the data listener, then, if inToUi, to the UI listener. */
	public void deliver(boolean inToUi) {
		if (mDealDataListener != null) {
			mDealDataListener.OnDealData(this);
		}
		if (inToUi && mDealUiListener != null) {
			mDealUiListener.OnDealUi(mCmdBack);
		}
	}

	/** Runs the request on the calling (worker) thread. */
	public void send() {
		HttpURLConnection vConn = null;
		try {
			vConn = (HttpURLConnection) new URL(EngineConst.SERVER_URL + "/" + mPath).openConnection();
			vConn.setConnectTimeout(EngineConst.TIMEOUT_MS);
			vConn.setReadTimeout(EngineConst.TIMEOUT_MS);
			vConn.setRequestMethod("POST");
			vConn.setDoOutput(true);
			vConn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream vOut = vConn.getOutputStream();
			vOut.write(mBody.toString().getBytes(StandardCharsets.UTF_8));
			vOut.close();
			if (vConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mCmdBack = new CmdBack(vConn.getResponseCode(), "服务器错误（" + vConn.getResponseCode() + "），请稍后重试");
				return;
			}
			JSONObject vReply = new JSONObject(read(vConn.getInputStream()));
			mCmdBack = new CmdBack(vReply.getInt("MessageCode"), vReply.getString("MessageName"));
			if (vReply.has("Body")) {
				mResponseBody = vReply.getJSONObject("Body");
			}
		} catch (IOException e) {
			Log.w("TransportNetwork", mBackKey + " " + mCmdName + " " + mPath + ": " + e);
			mCmdBack = new CmdBack(-1, "网络连接失败，请稍后重试");
		} catch (JSONException e) {
			mCmdBack = new CmdBack(-2, "服务器返回数据错误");
		} finally {
			if (vConn != null) {
				vConn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream vBytes = new ByteArrayOutputStream();
		byte[] vBuf = new byte[8192];
		for (int n; (n = in.read(vBuf)) > 0;) {
			vBytes.write(vBuf, 0, n);
		}
		in.close();
		return vBytes.toString("UTF-8");
	}
}
