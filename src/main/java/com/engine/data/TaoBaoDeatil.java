/*
 * Fetches the detail of one package from MaintainPackage/PackageInfoForChat and holds it on this
 * object. GetTaoBaoDetail sends packageid and queues the request. The TaoBaoDetail listener copies
 * the header fields and rebuilds MaintainList, a list of TaoBaoServices that each hold their own
 * TaoBaoServiceInfo items. Each successful reply overwrites the previous package's values.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoDeatil extends BUBase {

    public String PackageName;
    public String DealerShortName;
    public String Url;
    public String ImgUrl;
    public String PackageItems;
    public String FitCarSerial;
    /**
     * Filled from the reply key UseDesc, not PackageNotice.
     */
    public String PackageNotice;
    public double Price;
    /**
     * Filled from the reply key FavourPrice.
     */
    public double FavPrice;
    public String Effective;
    /**
     * Services of the package, rebuilt by each successful reply.
     */
    public List<TaoBaoServices> MaintainList = new ArrayList<TaoBaoServices>();

    /**
     * Parser bound to GetTaoBaoDetail requests; a MessageCode other than 0 leaves every field as
     * it was.
     */
    private TransportNetwork.OnBackDealDataListener TaoBaoDetail = new TransportNetwork.OnBackDealDataListener() {

        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    JSONArray vItemList;
                    // Header fields are read in order before MaintainList, so a JSONException on
                    // one of them leaves the later fields and the list as they were after the
                    // previous reply.
                    PackageName = vResponse.getString("PackageName");
                    DealerShortName = vResponse.getString("DealerShortName");
                    Url = vResponse.getString("Url");
                    ImgUrl = vResponse.getString("ImgUrl");
                    PackageItems = vResponse.getString("PackageItems");
                    FitCarSerial = vResponse.getString("FitCarSerial");
                    PackageNotice = vResponse.getString("UseDesc");
                    Price = vResponse.getDouble("Price");
                    FavPrice = vResponse.getDouble("FavourPrice");
                    Effective = vResponse.getString("Effective");
                    vItemList = vResponse.getJSONArray("MaintainList");
                    // Cleared before the size check, so a reply with an empty MaintainList empties
                    // it. For example, two services with three items each give two entries, each
                    // holding three items.
                    MaintainList.clear();
                    if (vItemList != null && vItemList.length() > 0) {
                        int len = vItemList.length();
                        JSONObject vJsonObject;
                        JSONArray vItems;
                        JSONObject vJsonObject1;
                        for (int i = 0; i < len; i++) {
                            vJsonObject = vItemList.getJSONObject(i);
                            TaoBaoServices vItem = new TaoBaoServices();
                            vItem.MaintainName = vJsonObject.getString("MaintainName");
                            vItem.MaintainPrice = vJsonObject.getDouble("MaintainPrice");
                            vItems = vJsonObject.getJSONArray("MaintainItemList");
                            // Each service's item list is emptied first and then gets one entry
                            // per MaintainItemList element; an empty array leaves it empty.
                            vItem.MaintainItemList.clear();
                            if (vItems != null && vItems.length() > 0) {
                                int size = vItems.length();
                                for (int j = 0; j < size; j++) {
                                    vJsonObject1 = vItems.getJSONObject(j);
                                    TaoBaoServiceInfo item = new TaoBaoServiceInfo();
                                    item.MaintainItemID = vJsonObject1.getInt("MaintainItemID");
                                    item.MaintainItemName = vJsonObject1.getString("MaintainItemName");
                                    item.MaintainItemInfo = vJsonObject1.getString("MaintainItemInfo");
                                    vItem.MaintainItemList.add(item);
                                }
                            }
                            // A service is added only after its items are read, so a JSONException
                            // inside them drops that service and all the later ones.
                            MaintainList.add(vItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //淘宝套餐详情
    public void GetTaoBaoDetail(String inBackKey,
                                Activity inActivity, long packageid,
                                TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // The reply is parsed by TaoBaoDetail, and the UI result goes to inDealUiListener.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
                "GetTaoBaoDetail", "MaintainPackage/PackageInfoForChat",
                TaoBaoDetail, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("packageid", packageid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }


}
