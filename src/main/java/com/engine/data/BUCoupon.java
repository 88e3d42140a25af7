/*
 * Holds one coupon's name, id, value and validity period as public fields with getter and setter
 * pairs; it sends no requests, and nothing here fills it from a response.
 */
package com.engine.data;

public class BUCoupon extends BUBase{
    public String mCouponName;
    public String getmCouponName() {
        return mCouponName;
    }
    public void setmCouponName(String mCouponName) {
        this.mCouponName = mCouponName;
    }

    public int mCouponsID;
    public int getmCouponsID() {
        return mCouponsID;
    }
    public void setmCouponsID(int mCouponsID) {
        this.mCouponsID = mCouponsID;
    }

    public int mCouponsValue;
    public int getmCouponsValue() {
        return mCouponsValue;
    }
    public void setmCouponsValue(int mCouponsValue) {
        this.mCouponsValue = mCouponsValue;
    }

    /**
     * The begin and end times are plain strings stored exactly as set; nothing parses them or
     * checks that the begin time comes before the end time.
     */
    public String mBeginTime;
    public String getmBeginTime() {
        return mBeginTime;
    }
    public void setmBeginTime(String mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public String mEndTime;
    public String getmEndTime() {
        return mEndTime;
    }
    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }
}
