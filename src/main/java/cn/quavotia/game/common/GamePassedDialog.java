/*
 * Untitled dialog without a background, with back and next-level buttons that first report to the
 * listener and then dismiss. When the listener is null, the buttons only close the dialog. The
 * click handlers are field initializers, so they exist before onCreate attaches them.
 */
package cn.quavotia.game.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.quavotia.model.data.Lesson;

import com.brinotia.learning.R;

public class GamePassedDialog extends Dialog{
  
  protected  GameDialogListener activity = null;
  
  private Lesson level;
  
  public GamePassedDialog(Context context,GameDialogListener activityContext,Lesson level) {
    super(context, R.style.dialogNoBg);
    this.activity = activityContext;
    this.level = level;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must come before setContentView, or Android throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.game_dialog_result);
    
    ((ImageButton)findViewById(R.id.btn_dialog_back)).setOnClickListener(onBack);
    ((ImageButton)findViewById(R.id.btn_dialog_next_level)).setOnClickListener(onNext);
  }

  View.OnClickListener onBack = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null){
        activity.onBack();
      }
      // Dismisses even when no listener is set, so the button always closes the dialog.
      GamePassedDialog.this.dismiss();
    }
  };
  
  View.OnClickListener onNext = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (activity != null){
        // Hands back the Lesson given at construction unchanged.
        activity.onNextLevel(level);
      }
      GamePassedDialog.this.dismiss();
    }
  };
  
}
