package com.engine.data;

/**
 * Plain holder filled by ObdWarningList for each CarWarnList entry.
 */
public class ObdWarningInfo extends BUBase {

	public long CarWarnId;//车预警ID
	public String WarnType,//String	预警类型
		WarnTime,//String	预警时间
		CustomName,//String	用户名
		WarnState ;	//String	预警状态
	public String PrefixName, PlateNumber;//短车牌、号牌

}
