/*
 * One service of a package detail, with its name, price and items; TaoBaoDeatil creates it and
 * fills MaintainItemList, which starts empty.
 */
package com.engine.data;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoServices extends BUBase {

    public String MaintainName;
    public double MaintainPrice;
    public List<TaoBaoServiceInfo> MaintainItemList = new ArrayList<TaoBaoServiceInfo>();
}
