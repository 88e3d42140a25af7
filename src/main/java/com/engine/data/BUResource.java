/*
 * Holds one resource, identified either by numeric id or by file name, with isGet starting false.
 */
package com.engine.data;

public class BUResource extends BUBase
{
	public long res_id;
	public String mName;
	int width;
	int height;
	String type;
	boolean isGet;
	
	public BUResource( long inResId )
	{
		res_id = inResId;
		isGet = false;
	}
	
	public BUResource( String inFileName )
    {
		mName = inFileName;
		isGet = false;
    }
}
