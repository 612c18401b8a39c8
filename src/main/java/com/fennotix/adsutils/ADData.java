package com.fennotix.adsutils;

public class ADData{
    public int m_plat_type = 0; //0:none, 1: facebook, 2: admob, 
    public int m_ad_type = 0;//0:none  1:show inter , 2:show video .look video

    ADData(int plat_type, int ad_type) {
    	m_plat_type = plat_type;
    	m_ad_type = ad_type;
    }    
}
