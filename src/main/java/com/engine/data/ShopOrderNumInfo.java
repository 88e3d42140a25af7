/*
 * One OrderNum row of the Statis/Home reply; BNum is read from the key Bnum, and the other fields
 * from keys of the same name.
 */
package com.engine.data;

public class ShopOrderNumInfo extends BUBase {

	public String TimeUnit;
	public int Fnum;
	public int BNum;

	public int Fadd;
	public int Badd;
}
