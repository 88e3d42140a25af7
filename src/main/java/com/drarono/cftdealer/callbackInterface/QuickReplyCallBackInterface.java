/*
 * Lets a quick-reply pane hand back its content as one string.
 */
package com.drarono.cftdealer.callbackInterface;

public interface QuickReplyCallBackInterface {
	
	//用户添加快捷回复消息时抽屉关闭/完成状态信息获取时调用 图片地址/文字内容
	public String onNewQucikReplyInfoAdded();
	
}
