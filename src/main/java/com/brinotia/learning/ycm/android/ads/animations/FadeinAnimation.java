/*
 * Fades a view in from transparent to 0.8 alpha over 700 ms. startAnimation2 and startAnimation3
 * post their runnables to the view's queue.
 */
package com.brinotia.learning.ycm.android.ads.animations;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

public class FadeinAnimation {
	
	View mView;
	
	public FadeinAnimation(View view){
		mView = view;
	}	
	
    final void startAnimation2() {
        mView.post(new FadeinStartRunnable(this));
    }	
	
    final void startAnimation3() {
        mView.post(new FadeinEndRunnable(this));
    }	
	
    public void startAnimation(){
    	AlphaAnimation sa = new AlphaAnimation(0, 0.8f);  
    	sa.setDuration(700);  
    	// fillAfter holds the view at 0.8 alpha afterwards instead of jumping back.
    	sa.setFillAfter(true);  
		sa.setInterpolator(new AccelerateInterpolator());  
		sa.setAnimationListener(new FadeinAnimationListener(this));
		mView.startAnimation(sa); 
    }
}
