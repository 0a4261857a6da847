/*
 * Shows a one-button dialog whose button restarts the current drawing screen; each constructor
 * supplies what restarting means for its view, and the shared init builds the dialog around that
 * action.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import cn.quavotia.component.paint.BezierPaintView;

/**
 * The options of a drawing screen: start the picture again.
 */
public class PaintOptionDialog extends Dialog {

    /** For a picture to colour: takes back all colours. */
    public PaintOptionDialog(Activity activity, final MatrixImageView view) {
        super(activity);
        init(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.reset();
                dismiss();
            }
        });
    }

    /** For the drawing board: wipes it and takes up the given pen mode again. */
    public PaintOptionDialog(Activity activity, final BezierPaintView view, final int penMode) {
        super(activity);
        init(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.clear();
                // Clearing only wipes the bitmap, so the caller's pen mode is applied again after
                // the wipe.
                view.setPenMode(penMode);
                dismiss();
            }
        });
    }

    /**
     * A title and a single button make up the whole dialog; the button's listener is the restart
     * action.
     */
    private void init(Activity activity, View.OnClickListener onRestart) {
        setTitle("画板设置");
        Button restart = new Button(activity);
        restart.setText("重新开始");
        restart.setOnClickListener(onRestart);
        setContentView(restart);
    }
}
