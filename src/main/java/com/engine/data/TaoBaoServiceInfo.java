/*
 * One item inside a TaoBaoServices entry, filled from a MaintainItemList element of the package
 * detail reply.
 */
package com.engine.data;

public class TaoBaoServiceInfo extends BUBase {

    public int MaintainItemID;
    public String MaintainItemName;
    public String MaintainItemInfo;

}
