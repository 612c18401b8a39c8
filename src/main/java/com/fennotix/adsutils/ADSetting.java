/*
 * Holds one show id's ad sequence: order numbers map to ADData entries, and getOrder returns null
 * past the last one.
 */
package com.fennotix.adsutils;

import java.util.HashMap;
import java.util.Map;

//广告设置，进入游戏的设置配置,顺序展示
public class ADSetting{
    public Map<Integer, ADData> ad_order = new HashMap<Integer, ADData>();

    public int m_id = 0;
    ADSetting(int id) {m_id = id;} 

    public ADData getOrder(int order){
        return ad_order.get(order);
    }

    public void add(int order, ADData data) {
         ad_order.put(order, data);
    } 
}
