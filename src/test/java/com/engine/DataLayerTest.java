package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.engine.data.BUCustom;
import com.engine.data.BUOrder;
import com.engine.data.CarOwnerCarList;
import com.engine.data.ObdWarningDetailInfo;
import com.engine.data.RecentActivitySignupList;
import com.engine.data.BUCustomLevel;
import com.engine.data.BUCustomList;
import com.engine.data.BUUser;

import org.junit.Test;

/** The rules the data listeners rest on, through the app's own data classes and the stand-in. */
public class DataLayerTest extends StandInTest {
	@Test
	public void aListReplyReplacesTheListAndAnEmptyOneClearsIt() throws Exception {
		final Activity vActivity = activity();
		final BUCustomList vList = BUCustomList.getCustomList();
		assertEquals(0, request(l -> vList.getCustomList("k", vActivity, "1001", "all", 1, 20, l)).mCmdBackMesg.MessageCode);
		assertTrue(vList.custlist.size() > 1);
		assertEquals(vList.custlist.size(), vList.count);
		assertEquals(0, request(l -> vList.getCustomSearch("k", vActivity, "1001", "没有这个人", l)).mCmdBackMesg.MessageCode);
		assertEquals(0, vList.custlist.size());
		assertEquals(0, vList.count);
	}

	@Test
	public void aRefusalLeavesTheFieldsAsTheyWere() throws Exception {
		final Activity vActivity = activity();
		final BUCustom vCustom = BUCustom.getCustom();
		assertEquals(0, request(l -> vCustom.getCustomDetail("k", vActivity, 10, "3001", l)).mCmdBackMesg.MessageCode);
		String vName = vCustom.CustomName;
		assertEquals("张杰", vName);
		assertNotEquals(0, request(l -> vCustom.getCustomDetail("k", vActivity, 10, "9999", l)).mCmdBackMesg.MessageCode);
		assertEquals(vName, vCustom.CustomName);
		assertEquals("3001", vCustom.CustomID);
	}

	@Test
	public void aLevelSetOnTheStandInIsSeenByTheNextRead() throws Exception {
		final Activity vActivity = activity();
		final BUCustom vCustom = BUCustom.getCustom();
		final BUCustomLevel vLevel = BUCustomLevel.getCustomLevel();
		assertEquals(0, request(l -> vLevel.setCustomLevel("k", vActivity, 1001, "3001", "3", "再联系", 0, l)).mCmdBackMesg.MessageCode);
		request(l -> vCustom.getCustomDetail("k", vActivity, 10, "3001", l));
		assertEquals("3", vCustom.LevelID);
		assertNotEquals(0, request(l -> vLevel.setCustomLevel("k", vActivity, 1001, "3001", "nolevel", "", 0, l)).mCmdBackMesg.MessageCode);
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
		final Activity vActivity = activity();
		final BUUser vUser = new BUUser();
		vUser.mDealerUserAccount = "lina";
		assertNotEquals(0, request(l -> vUser.chgUserPassword("k", vActivity, "wrong", "abc123", l)).mCmdBackMesg.MessageCode);
		assertEquals(0, request(l -> vUser.chgUserPassword("k", vActivity, "654321", "abc123", l)).mCmdBackMesg.MessageCode);
		assertNotEquals(0, request(l -> vUser.loginYP("k", vActivity, "lina", "654321", l)).mCmdBackMesg.MessageCode);
		assertEquals(0, request(l -> vUser.loginYP("k", vActivity, "lina", "abc123", l)).mCmdBackMesg.MessageCode);
		assertEquals(1002, vUser.mDealerUserID);
	}

	@Test
	public void anOrderConfirmedOnTheStandInIsSeenByTheNextRead() throws Exception {
		final Activity vActivity = activity();
		final BUOrder vOrder = new BUOrder(5001, 10, "B");
		vOrder.setOrderStatusId(10);
		assertEquals(0, request(l -> vOrder.DealConfirm("k", vActivity, "zhangwei", "2024-06-09 09:00", "请准时到店", l)).mCmdBackMesg.MessageCode);
		final BUOrder vRead = new BUOrder(5001, 10, "B");
		assertEquals(0, request(l -> vRead.getInfoDetail4Sweep("k", vActivity, 1001, "zhangwei", l)).mCmdBackMesg.MessageCode);
		assertEquals(vOrder.mOrderStatusId, vRead.mOrderStatusId);
		assertEquals("请准时到店", vRead.mDealerRemark);
		assertNotEquals(10, vRead.mOrderStatusId);
	}

	@Test
	public void anOwnersCarSetOnTheStandInIsSeenByTheNextRead() throws Exception {
		final Activity vActivity = activity();
		final CarOwnerCarList vOwner = new CarOwnerCarList(vActivity);
		assertEquals(0, request(l -> vOwner.SetCarInfo("k", vActivity, 1001, 2001, 4001, "", "20000", "N", l)).mCmdBackMesg.MessageCode);
		request(l -> vOwner.GetCarOwnerDetailInfo("k", vActivity, 1001, 10, 2001, l));
		assertEquals("20000", vOwner.mCars.get(0).NextMaintainMileage);
		assertEquals("N", vOwner.mCars.get(0).IsValid);
		assertNotEquals(0, request(l -> vOwner.SetCarInfo("k", vActivity, 1001, 2001, 9999, "", "", "Y", l)).mCmdBackMesg.MessageCode);
	}

	@Test
	public void anObdAlertIsFinishedOnceAndRefusedTheSecondTime() throws Exception {
		final Activity vActivity = activity();
		final ObdWarningDetailInfo vDetail = new ObdWarningDetailInfo();
		assertEquals(0, request(l -> vDetail.OBDWarnRemark("k", vActivity, 1001, 3, l)).mCmdBackMesg.MessageCode);
		assertNotEquals(0, request(l -> vDetail.OBDWarnRemark("k", vActivity, 1001, 3, l)).mCmdBackMesg.MessageCode);
	}

	@Test
	public void aSignUpMarkedArrivedIsSeenByTheNextRead() throws Exception {
		final Activity vActivity = activity();
		final RecentActivitySignupList vSignups = new RecentActivitySignupList();
		request(l -> vSignups.getRecentActivitySignupList("k", vActivity, 1, "S", 1, 20, l));
		assertTrue(vSignups.mSignups.size() > 1);
		final long vApplyId = vSignups.mSignups.get(vSignups.mSignups.size() - 1).ApplyID;
		assertEquals(0, request(l -> vSignups.mark2HasArrivedShop("k", vActivity, vApplyId, l)).mCmdBackMesg.MessageCode);
		request(l -> vSignups.getRecentActivitySignupList("k", vActivity, 1, "S", 1, 20, l));
		assertEquals(vApplyId, vSignups.mSignups.get(vSignups.mSignups.size() - 1).ApplyID);
		assertTrue(vSignups.mSignups.get(vSignups.mSignups.size() - 1).ToShopTime.length() > 4);
		assertNotEquals(0, request(l -> vSignups.mark2HasArrivedShop("k", vActivity, vApplyId, l)).mCmdBackMesg.MessageCode);
	}
}
