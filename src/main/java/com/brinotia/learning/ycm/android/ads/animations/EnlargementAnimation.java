/*
 * Grows a view from zero to 1.4 times its size around its centre in 700 ms and holds the final
 * scale. startAnimation2 and startAnimation3 post their runnables to the view's message queue
 * instead of running them at once.
 */
package com.brinotia.learning.ycm.android.ads.animations;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class EnlargementAnimation {
	
	View mView;
	
	public EnlargementAnimation(View view){
		mView = view;
	}	
	
    final void startAnimation2() {
        mView.post(new EnlargementStartRunnable(this));
    }	
	
    final void startAnimation3() {
        mView.post(new EnlargementEndRunnable(this));
    }	
	
    public void startAnimation(){
		// Pivot values of 0.5 relative to the view itself keep the growth centred.
		ScaleAnimation sa = new ScaleAnimation(0, 1.4f, 0, 1.4f,  
				Animation.RELATIVE_TO_SELF, 0.5f,  
				Animation.RELATIVE_TO_SELF, 0.5f);  
		sa.setDuration(700);  
		sa.setFillAfter(true);  
		sa.setInterpolator(new AccelerateInterpolator());  
		sa.setAnimationListener(new EnlargementAnimationListener(this));
		mView.startAnimation(sa); 
    }
}
