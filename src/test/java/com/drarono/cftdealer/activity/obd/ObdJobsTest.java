/*
 * Exercises the OBD alert screens under Robolectric with the helpers of CarJobSteps: the alert
 * list opened from the main menu, the alert detail with its Baidu map, marking an alert handled,
 * and dialling the car owner. The detail tests open ObdDetailActivity by its carwarnid extra and
 * wait until the owner text is filled before checking. Confirmation dialogs are read with
 * alertMessage and accepted with confirm, and the intent an accepted dialog starts is checked
 * rather than followed.
 */
package com.drarono.cftdealer.activity.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_rescue.CarJobSteps;
import com.drarono.cftdealer.fragment.MenuFragment;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs Q1–Q4: OBD alerts from menu 72, one on the map, marked handled, the owner dialled. (Push W: MainJobsTest.) */
public class ObdJobsTest extends CarJobSteps {
	/**
	 * The owner name fills only after the detail has loaded, so waiting on it keeps later
	 * assertions from reading empty views.
	 */
	private ObdDetailActivity openDetail(long inCarWarnId) throws Exception {
		ObdDetailActivity vDetail = open(ObdDetailActivity.class, "carwarnid", inCarWarnId);
		await(() -> text(vDetail, R.id.obd_car_owner).length() > 0);
		return vDetail;
	}

	@Test
	public void q1ListsUnhandledAndHandledAlertsFromMenu72() throws Exception {
		// Clears the static state MainActivity and MenuFragment keep, so the menu is built afresh
		// rather than reused from an earlier test.
		MainActivity.viewindex = -1;
		ReflectionHelpers.setStaticField(MenuFragment.class, "mFragment", null);
		MainActivity vMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 72 is used as the view id of the menu entry; clicking it makes the alert list the
		// current activity of MainActivity's local activity manager.
		vMain.findViewById(72).performClick();
		LocalActivityManager vManager = ReflectionHelpers.getField(vMain, "mManger");
		ObdWarningListActivity vList = (ObdWarningListActivity) vManager.getCurrentActivity();
		final ListView vRows = ((PullToRefreshListView) vList.findViewById(R.id.chat_pulltorefresh_list)).getRefreshableView();
		await(() -> vRows.getAdapter().getCount() == 5);
		assertRow(vRows, 1, "电瓶电压低|", "黄磊|");
		assertRow(vRows, 4, "发动机故障|");

		// button_order1 switches to the other tab, which reloads the same ListView with three
		// rows.
		vList.findViewById(R.id.button_order1).performClick();
		await(() -> vRows.getAdapter().getCount() == 3);
		assertRow(vRows, 1, "水温过高|");
		assertRow(vRows, 2, "陈明|");
		pick(vRows, 2);
		// The started intent is read from the application's shadow; the detail must be asked for
		// alert id 1.
		Intent vNext = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ObdDetailActivity.class.getName(), vNext.getComponent().getClassName());
		assertEquals(1L, vNext.getLongExtra("carwarnid", 0));
	}

	@Test
	public void q2ShowsTheAlertAtItsConvertedPlaceAndNavigatesThere() throws Exception {
		ObdDetailActivity vDetail = openDetail(4);
		assertEquals("碰撞预警", text(vDetail, R.id.obdwarning_name));
		assertEquals("未处理", text(vDetail, R.id.obd_process_status));
		assertEquals("京C", text(vDetail, R.id.obd_car_id_PrefixName));
		assertEquals(View.VISIBLE, vDetail.findViewById(R.id.MapView).getVisibility());
		BaiduMap vMap = ((MapView) vDetail.findViewById(R.id.bmapView)).getMap();
		// Two overlays; the first is the car's marker.
		assertEquals(2, vMap.getOverlays().size());
		Marker vCar = (Marker) vMap.getOverlays().get(0);
		// the alert's GPS point 39.885,116.365 in Baidu's BD-09
		assertEquals(39.8924, vCar.getPosition().latitude, 1e-4);
		assertEquals(116.3777, vCar.getPosition().longitude, 1e-4);
		// The map is centred on the converted point, not on the raw GPS one.
		assertEquals(39.8924, vMap.getMapStatus().target.latitude, 1e-4);

		vDetail.findViewById(R.id.btn_onmapfullscreenclick).performClick();
		// While the Baidu Map app is not installed, the button offers its market page instead of
		// navigating.
		assertEquals("前往应用市场下载？", alertMessage());
		confirm();
		assertEquals("market://details?id=com.baidu.BaiduMap", next(vDetail).getDataString());
		PackageInfo vBaiduMap = new PackageInfo();
		vBaiduMap.packageName = "com.baidu.BaiduMap";
		// Registering the package with the shadow PackageManager makes the app count as installed,
		// so the second click navigates.
		shadowOf(vDetail.getPackageManager()).installPackage(vBaiduMap);
		vDetail.findViewById(R.id.btn_onmapfullscreenclick).performClick();
		Intent vNavigate = next(vDetail);
		assertEquals(Intent.ACTION_VIEW, vNavigate.getAction());
		// The geo URI carries the raw GPS point, not the BD-09 one the marker uses.
		assertEquals("geo:39.885,116.365", vNavigate.getDataString());
	}

	@Test
	public void q3MarksTheAlertHandled() throws Exception {
		ObdDetailActivity vDetail = openDetail(5);
		vDetail.findViewById(R.id.obd_warning_marking).performClick();
		// The detail finishes once marking has been accepted; reopening then reads the stored
		// state.
		await(() -> vDetail.isFinishing());
		ObdDetailActivity vAgain = openDetail(5);
		assertEquals("已处理", text(vAgain, R.id.obd_process_status));
		// A handled alert hides both the mark button and the map.
		assertEquals(View.GONE, vAgain.findViewById(R.id.obd_warning_marking).getVisibility());
		assertEquals(View.GONE, vAgain.findViewById(R.id.MapView).getVisibility());
	}

	@Test
	public void q4DialsTheCarOwner() throws Exception {
		ObdDetailActivity vDetail = openDetail(3);
		vDetail.findViewById(R.id.btn_oncall).performClick();
		// The dialog shows the owner's number; ACTION_DIAL only opens the dialer with it filled
		// in, it places no call.
		assertEquals("13800000001", alertMessage());
		confirm();
		Intent vDial = next(vDetail);
		assertEquals(Intent.ACTION_DIAL, vDial.getAction());
		assertEquals("tel:13800000001", vDial.getDataString());
	}
}
