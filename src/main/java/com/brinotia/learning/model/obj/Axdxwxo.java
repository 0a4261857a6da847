/*
 * Plain data holder for one ad, made of seven strings and two String arrays, each with a getter
 * and setter. Nothing is validated, and all fields start null.
 */
package com.brinotia.learning.model.obj;

/**
 * 广告数据
 *
 */
public class Axdxwxo
{
    /**
     * 广告展示类型
     */
    private String adtype;

    /**
     * 广告ID
     */
    private String adid;

    /**
     * 将要执行的动作类型
     */
    private String actiontype;

    /**
     * 跳转地址
     */
    private String adurl;

    /**
     * 点击信息
     */
    private String adclickinfo;

    /**
     * 其他信息
     */
    private String adother;

    /**
     * 扣费URL
     */
    private String chargeurl;

    /**
     * 展示监控URL数组
     */
    private String[] showbeaconurl;

    /**
     * 通用监控URL数组
     */
    private String[] beaconurl;

    
    /**
     * Returns the action type exactly as last set.
     */
    public String getActiontype()
    {
        return actiontype;
    }

    
    public void setActiontype(String actiontype)
    {
        this.actiontype = actiontype;
    }

    
    public String getAdclickinfo()
    {
        return adclickinfo;
    }

    
    public void setAdclickinfo(String adclickinfo)
    {
        this.adclickinfo = adclickinfo;
    }

    
    public String getAdid()
    {
        return adid;
    }

    
    public void setAdid(String adid)
    {
        this.adid = adid;
    }

    
    public String getAdother()
    {
        return adother;
    }

    
    public void setAdother(String adother)
    {
        this.adother = adother;
    }

    
    public String getAdtype()
    {
        return adtype;
    }

    
    public void setAdtype(String adtype)
    {
        this.adtype = adtype;
    }

    
    /**
     * The jump address is kept apart from the click info and the charge URL; nothing derives one
     * from another.
     */
    public String getAdurl()
    {
        return adurl;
    }

    
    public void setAdurl(String adurl)
    {
        this.adurl = adurl;
    }

    
    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getBeaconurl()
    {
        return beaconurl;
    }

    
    /**
     * Keeps the caller's array without copying it, so later edits by the caller are visible here
     * too.
     */
    public void setBeaconurl(String[] beaconurl)
    {
        this.beaconurl = beaconurl;
    }

    
    public String getChargeurl()
    {
        return chargeurl;
    }

    
    public void setChargeurl(String chargeurl)
    {
        this.chargeurl = chargeurl;
    }

    
    /**
     * Same sharing as getBeaconurl: the live array is returned, not a copy.
     */
    public String[] getShowbeaconurl()
    {
        return showbeaconurl;
    }

    
    /**
     * Stores the reference as given; passing null clears the list of display URLs.
     */
    public void setShowbeaconurl(String[] showbeaconurl)
    {
        this.showbeaconurl = showbeaconurl;
    }

    
    
}
