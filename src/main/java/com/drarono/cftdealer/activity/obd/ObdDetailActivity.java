/*
 * Shows the detail of one OBD vehicle warning: it reads a warning id from the launching intent,
 * loads the record on a background task, fills the text views and, for an unprocessed warning with
 * a known position, marks that position on an embedded map with a geocoded address label. The
 * shared ObdWarningDetailInfo in mData carries the result from the load request to updateView
 * through mOnBackDealUiListener. The "mark as processed" label sends a remark request whose
 * callback closes the screen. Other handlers dial the owner's phone and open the position in an
 * external map app, or offer its store page if that app is missing.
 */
package com.drarono.cftdealer.activity.obd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.engine.data.ObdWarningDetailInfo;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Views are bound in initView before the map is set up, and they are filled only after the network
 * callback reports success.
 */
public class ObdDetailActivity extends BaseActivity {
    private TextView obdwarning_name;
    private TextView obd_process_status;
    private TextView obd_warning_time;
    private TextView obd_car_owner;
    private TextView obd_car_owner_phone_num;
    private ImageView obd_car_owner_phone_call;
    private TextView obd_car_brand;
    private TextView obd_car_id_prefix;
    private TextView obd_car_id_number;
    private TextView obd_car_serial;
    private TextView obd_car_type;
    private TextView obd_warning_marking;
    /**
     * Container frame around the map, unlike mMapView, which is the map widget itself. It stays
     * hidden until updateView finds a position worth showing.
     */
    private FrameLayout MapView;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Marker icon reused for the car position overlay.
     */
    private BitmapDescriptor bitmap = null;
    /**
     * Filled in place by the detail request, so updateView reads its fields only after
     * mOnBackDealUiListener reports success.
     */
    private ObdWarningDetailInfo mData;
    /**
     * Set from WarnState in updateView. No shown code reads it back.
     */
    private boolean isProcessed = false;
    /**
     * Warning id from the intent, used both for the detail load and for the remark request.
     */
    private long CarWarnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Map SDK initialisation comes before setContentView, because the inflated layout contains
        // the map view.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.obdwarning_detail_activity);
        initView();
        mData = new ObdWarningDetailInfo();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.caricon_onmap);
        // Key "carwarnid" must match the extra set by the launching screen.
        CarWarnId = IntentUtils.getLongExtra(getIntent(), "carwarnid");
        // Starts the load and then shows the progress indicator, which mOnBackDealUiListener or
        // mOnBackDealRemarkListener dismisses via cancelLoading.
        new getObdDetailTask().execute(CarWarnId);
        showLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The map view's own onDestroy runs first, then the container's children are removed and every
     * view and data reference is dropped, so the activity holds nothing after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        MapView.removeAllViews();
        MapView = null;
        mBaiduMap = null;
        mData = null;
        bitmap = null;
        obdwarning_name = null;
        obd_process_status = null;
        obd_warning_time = null;
        obd_car_owner = null;
        obd_car_owner_phone_num = null;
        obd_car_owner_phone_call = null;
        obd_car_brand = null;
        obd_car_id_prefix = null;
        obd_car_id_number = null;
        obd_car_serial = null;
        obd_car_type = null;
        obd_warning_marking = null;
        // Swaps in an empty layout so the old view tree is detached from the window.
        setContentView(R.layout.null_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        initBaseData();
        initProgress();
        MapView = (FrameLayout) findViewById(R.id.MapView);
        MapView.setVisibility(View.GONE);
        obdwarning_name = (TextView) findViewById(R.id.obdwarning_name);
        obd_process_status = (TextView) findViewById(R.id.obd_process_status);
        obd_warning_time = (TextView) findViewById(R.id.obd_warning_time);
        obd_car_owner = (TextView) findViewById(R.id.obd_car_owner);
        obd_car_owner_phone_num = (TextView) findViewById(R.id.obd_car_owner_phone_num);
        obd_car_owner_phone_call = (ImageView) findViewById(R.id.obd_car_owner_phone_call);
        obd_car_brand = (TextView) findViewById(R.id.obd_car_brand);
        obd_car_id_prefix = (TextView) findViewById(R.id.obd_car_id_PrefixName);
        obd_car_id_number = (TextView) findViewById(R.id.obd_car_id_number);
        obd_car_serial = (TextView) findViewById(R.id.obd_car_serial);
        obd_car_type = (TextView) findViewById(R.id.obd_car_type);
        obd_warning_marking = (TextView) findViewById(R.id.obd_warning_marking);
        // Sends the remark for the same CarWarnId; on success mOnBackDealRemarkListener finishes
        // the activity.
        obd_warning_marking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.OBDWarnRemark("OBDWarnRemark", ObdDetailActivity.this, mUser.mDealerUserID, CarWarnId, mOnBackDealRemarkListener);
            }
        });
    }

    /**
     * Each text field falls back to a placeholder when its value is null, empty or the literal
     * string "null". Most fields clear the text and set a hint, so the placeholder appears greyed
     * rather than as real text.
     */
    private void updateView() {
        if (mData != null) {
            // The literal "null" check covers servers that serialise missing values as the text
            // null.
            if (mData.WarnType != null && !"".equals(mData.WarnType) && !mData.WarnType.equals("null")) {
                obdwarning_name.setText(mData.WarnType);
            } else {
                obdwarning_name.setText("未知");
            }
            if (mData.WarnTime != null && !"".equals(mData.WarnTime) && !mData.WarnTime.equals("null")) {
                obd_warning_time.setText(mData.WarnTime + " 报警");
            } else {
                obd_warning_time.setText("--");
            }

            obd_process_status.setVisibility(View.VISIBLE);
            if (mData.WarnState != null && !"".equals(mData.WarnState) && !mData.WarnState.equals("null")) {
                // Only "Y" counts as processed, so any other non-empty state, for example "N" or
                // "P", shows as unprocessed.
                isProcessed = mData.WarnState.equals("Y");
                obd_process_status.setText(isProcessed ? "已处理" : "未处理");
            } else {
                obd_process_status.setText("未知状态");
            }
            if (mData.CustomName != null && !"".equals(mData.CustomName) && !mData.CustomName.equals("null")) {
                obd_car_owner.setText(mData.CustomName);
            } else {
                obd_car_owner.setText("");
                obd_car_owner.setHint("--");
            }
            if (mData.Phone != null && !"".equals(mData.Phone) && !mData.Phone.equals("null")) {
                obd_car_owner_phone_num.setText(mData.Phone);
                obd_car_owner_phone_call.setVisibility(View.VISIBLE);
            } else {
                obd_car_owner_phone_num.setText("");
                obd_car_owner_phone_num.setHint("暂无联系方式");
                obd_car_owner_phone_call.setVisibility(View.GONE);
            }
            if (mData.BrandName != null && !"".equals(mData.BrandName) && !mData.BrandName.equals("null")) {
                obd_car_brand.setText(mData.BrandName);
            } else {
                obd_car_brand.setText("");
                obd_car_brand.setHint("--");
            }
            if (mData.SerialName != null && !"".equals(mData.SerialName) && !mData.SerialName.equals("null")) {
                obd_car_serial.setText(mData.SerialName);
            } else {
                obd_car_serial.setText("");
                obd_car_serial.setHint("--");
            }
            if (mData.CarName != null && !"".equals(mData.CarName) && !mData.CarName.equals("null")) {
                obd_car_type.setText(mData.CarName);
            } else {
                obd_car_type.setText("");
                obd_car_type.setHint("--");
            }
            if (mData.PrefixName != null && !"".equals(mData.PrefixName) && !mData.PrefixName.equals("null")) {
                // Spaces are removed from the plate prefix, so "京 A" shows as "京A".
                obd_car_id_prefix.setText(mData.PrefixName.replace(" ", ""));
            } else {
                obd_car_id_prefix.setText("");
                obd_car_id_prefix.setHint("--");
            }
            if (mData.PlateNumber != null && !"".equals(mData.PlateNumber) && !mData.PlateNumber.equals("null")) {
                obd_car_id_number.setText(mData.PlateNumber);
            } else {
                obd_car_id_number.setText("");
                obd_car_id_number.setHint("--");
            }

            // A null or empty WarnState is not "Y", so the marking button still appears when the
            // state is unknown.
            if ("Y".equals(mData.WarnState)) {
                obd_warning_marking.setVisibility(View.GONE);
            } else {
                obd_warning_marking.setText("标记为已处理");
                obd_warning_marking.setVisibility(View.VISIBLE);
            }

            // The map is shown only for state "N" with both coordinates different from -1, the
            // value treated as "no position". A processed or unknown-state warning always hides
            // the map.
            if ("N".equals(mData.WarnState) && -1 != mData.Lat && -1 != mData.Lng) {
                //标记位置
                MapView.setVisibility(View.VISIBLE);
                markTheLocation(mData.Lat, mData.Lng);
            }else{
                MapView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the raw GPS coordinates into the map's own coordinate system, centres the map on
     * the converted point, and adds a marker plus a text label at the same point. The address is
     * looked up with the unconverted coordinates, because the geocoder expects them.
     */
    private void markTheLocation(float latitude, float longitude) {
        //近期车辆定位
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        // Zoom level 19 frames the car at close street level.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(desLatLng, 19);
        mBaiduMap.setMapStatus(msu);
        OverlayOptions option = new MarkerOptions()
                .position(desLatLng)
                .icon(bitmap);
        String address = null;
        try {
            // Keeps only the first comma-separated part of getAddress's result, the street line.
            // An empty result gives "", which is replaced by a single space so the text overlay
            // still gets non-empty text.
            address = getAddress(latitude, longitude).split(",")[0];
            if (address == null || "".equals(address) || "null".equals(address)) {
                address = " ";
            }
        } catch (Exception e) {
            address = " ";
        }

        // The background colour has no alpha byte, unlike the font colour 0xFF222222.
        OverlayOptions textOption = new TextOptions()
                .bgColor(0xAAAAAA)
                .fontSize(30)
                .fontColor(0xFF222222)
                .text(address)
                .rotate(0)
                .position(desLatLng);
        mBaiduMap.addOverlay(option);
        mBaiduMap.addOverlay(textOption);
    }

    /**
     * Reverse-geocodes one point and returns "street, locality, country", or "" when lookup fails
     * or finds nothing. The call blocks, and here it runs from the UI callback path.
     */
    private String getAddress(float latitude, float longitude) {
        String result = "";
        Geocoder gc = new Geocoder(this, Locale.getDefault());

        double latitude1 = latitude;
        double longitude1 = longitude;
        List<Address> addresses = null;

        try {
            // Asks for at most one match, so only addresses.get(0) is ever used.
            addresses = gc.getFromLocation(latitude1, longitude1, 1);
        } catch (IOException e) {
            Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
            e.printStackTrace();
            return ("");
        } catch (IllegalArgumentException illegalArgumentException) {
            String errorString = "Illegal arguments " +
                    Double.toString(latitude) +
                    " , " +
                    Double.toString(longitude) +
                    " passed to address service";
            Log.e("LocationSampleActivity", errorString);
            illegalArgumentException.printStackTrace();
            return ("");
        }
        if (null != addresses && addresses.size() > 0) {
            Address address = addresses.get(0);
            // A null locality is formatted as the text "null", but markTheLocation only keeps the
            // first part. When getMaxAddressLineIndex is below 0 the first part is "", so the
            // label becomes a blank.
            String addressText = String.format("%s, %s, %s",
                    address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", address.getLocality(), (address.getCountryName() == null || address.getCountryName().equals("") || address.getCountryName().equals("null")) ? "" : address.getCountryName());
            result = addressText;
        }
        return result;
    }

    /**
     * Callback for the detail load: it hides the progress indicator and, on MessageCode 0, renders
     * mData. Any other code shows the server's MessageName in a dialog.
     */
    public TransportNetwork.OnBackDealUiListener mOnBackDealUiListener = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                updateView();
            } else {
                BaseFun.showPositiveDialog(ObdDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * Callback for the remark request: on success the screen closes, so the caller sees the new
     * state only after reloading.
     */
    public TransportNetwork.OnBackDealUiListener mOnBackDealRemarkListener = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                finish();
            } else {
                BaseFun.showPositiveDialog(ObdDetailActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * Starts the detail request off the UI thread; the result reaches the screen through
     * mOnBackDealUiListener, not through the task's return value.
     */
    private class getObdDetailTask extends AsyncTask<Long, String, Integer> {
        @Override
        protected Integer doInBackground(Long... params) {
            mData.getOBDWarnInfoDetail("obddetailinfo", ObdDetailActivity.this, params[0], mOnBackDealUiListener);
            // The return value is unused; doInBackground always returns null.
            return null;
        }
    }

    /**
     * Builds the list of installed package names and checks whether it contains packageName. With
     * a null package list the answer is false.
     */
    private boolean isAvilible(Context context, String packageName) {
        PackageManager pm = context.getPackageManager(); //获取包管理
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);// 获取系统中安装了的应用程序
        List<String> packageNames = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                packageNames.add(pn);

            }
        }
        if (packageNames.contains(packageName)) { //判断一下系统是否安装了该包名的应用
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在百度地图中打开车辆位置
     */
    public void onMapFullScreenClick(View V) {

        // Checks whether the map app is installed before sending a geo: intent.
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            //判断手机上有没有安装百度地图，没装则提示前往应用市场下载
            Uri mUri = Uri.parse("geo:" + mData.Lat + "," + mData.Lng);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
        } else {
            BaseFun.showCustomDoubleDialog(this, "未检测到百度地图", "前往应用市场下载？", "确定", "取消", new BaseFun.CustomDialogInterface() {
                        @Override
                        public void onRightProcess() {

                        }

                        @Override
                        public void onLeftProcess() {
                            // Left button opens the store page for the same package that was
                            // checked above.
                            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    }
            );

        }
    }

    /**
     * Confirms the number shown in the view before dialling; the right button only dismisses.
     */
    public void onCall(View view) {
        BaseFun.showCustomDoubleDialog(this, "",
                obd_car_owner_phone_num.getText().toString(),
                "呼叫",
                "取消",
                new BaseFun.CustomDialogInterface() {
                    @Override
                    public void onRightProcess() {

                    }

                    @Override
                    public void onLeftProcess() {
                        // ACTION_DIAL opens the dialer with the number filled in, without placing
                        // the call, so no call permission is needed.
                        Uri uri = Uri.parse("tel:" + obd_car_owner_phone_num.getText().toString());
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                });
    }

    public void onBackClick(View v) {
        finish();
    }

    //监听键盘返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity before the default handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
