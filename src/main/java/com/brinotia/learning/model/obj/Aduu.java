/*
 * Plain data holder for one ad record made of twelve string fields, each with a getter and setter.
 * No field is validated or derived from another, and every field starts null.
 */
package com.brinotia.learning.model.obj;

/**
 * Aduu 广告数据
 *
 */
public class Aduu
{
    /**
     * 请求ID
     */
    private String reqid;
    /**
     * 广告ID
     */
    private String adid;
    /**
     * 资费类型
     */
    private String feetype;

    /**
     * 计费代码
     */
    private String feecode;

    /**
     * 点击事件类型
     */
    private String clicktype;

    /**
     * 点击后的内容
     */
    private String clickcontent;

    /**
     * 广告展示类型
     */
    private String showtype;

    /**
     * 图标
     */
    private String icon;

    /**
     * 背景图
     */
    private String bg;

    /**
     * 标题文本
     */
    private String text;

    /**
     * 副标题文本
     */
    private String subtext;

    /**
     * 广告图片
     */
    private String pic;

    
    
    /**
     * Returns the value last passed to setAdid, or null if it was never set.
     */
    public String getAdid()
    {
        return adid;
    }

    
    public void setAdid(String adid)
    {
        this.adid = adid;
    }

    
    /**
     * Returns the request id as last set; nothing ties it to adid.
     */
    public String getReqid()
    {
        return reqid;
    }

    
    public void setReqid(String reqid)
    {
        this.reqid = reqid;
    }

    
    /**
     * The fee type and fee code are stored separately and are not checked against each other.
     */
    public String getFeetype()
    {
        return feetype;
    }

    
    public void setFeetype(String feetype)
    {
        this.feetype = feetype;
    }

    
    public String getFeecode()
    {
        return feecode;
    }

    
    public void setFeecode(String feecode)
    {
        this.feecode = feecode;
    }

    
    /**
     * The click type and click content are independent strings; readers must interpret them
     * together.
     */
    public String getClicktype()
    {
        return clicktype;
    }

    
    public void setClicktype(String clicktype)
    {
        this.clicktype = clicktype;
    }

    
    /**
     * Returns the stored click content unchanged, or null before setClickcontent runs.
     */
    public String getClickcontent()
    {
        return clickcontent;
    }

    
    public void setClickcontent(String clickcontent)
    {
        this.clickcontent = clickcontent;
    }

    
    /**
     * Display type as given; any string is accepted.
     */
    public String getShowtype()
    {
        return showtype;
    }

    
    public void setShowtype(String showtype)
    {
        this.showtype = showtype;
    }

    
    /**
     * Icon and background are kept as separate strings with no fallback from one to the other.
     */
    public String getIcon()
    {
        return icon;
    }

    
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    
    public String getBg()
    {
        return bg;
    }

    
    public void setBg(String bg)
    {
        this.bg = bg;
    }

    
    /**
     * Title text and subtitle text are independent; either may be null while the other is set.
     */
    public String getText()
    {
        return text;
    }

    
    public void setText(String text)
    {
        this.text = text;
    }

    
    public String getSubtext()
    {
        return subtext;
    }

    
    public void setSubtext(String subtext)
    {
        this.subtext = subtext;
    }

    
    /**
     * Returns the picture string as last set, with no default.
     */
    public String getPic()
    {
        return pic;
    }

    
    public void setPic(String pic)
    {
        this.pic = pic;
    }
}
