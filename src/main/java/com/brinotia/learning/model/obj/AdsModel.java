/*
 * Mutable holder for an ad slot's size, type and the ViewGroup that shows it. Width and height
 * come from the constructor, while type stays 0 and adView stays null until their setters run.
 */
package com.brinotia.learning.model.obj;

import android.view.ViewGroup;

public class AdsModel
{
    private int   type;
    private int   width;
    private int   height;
    /**
     * Held by reference, so the model keeps this view reachable for as long as the model lives.
     */
    private ViewGroup adView;
    public AdsModel(int width,int height)
    {
        this.width = width;
        this.height = height;
    }
    
    
    public ViewGroup getAdView() {
		return adView;
	}


	public int getHeight()
    {
        return height;
    }
    
    public int getType()
    {
        return type;
    }
    
    public int getWidth()
    {
        return width;
    }
  
    public void setAdView(ViewGroup adView) {
		this.adView = adView;
	}
    
    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setType(int type)
    {
        this.type = type;
    }
    public void setWidth(int width)
    {
        this.width = width;
    }
}
