/*
 * Pops up a lens switcher and reports choices to the caller's Handler. The caller passes the
 * current model to showModel, which sets the icons and tags model2 with the opposite model.
 * Tapping that row sends SELECT_LENS_MODEL with the tag as the message object and then dismisses.
 * Every call to dismiss also sends CHANGE_LENS_WINDOM_DISMISS, so the handler hears each close.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrilia.i4season.R;

public class ChangeLensPopupWindom2 extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout currentSelectrl;
    private ImageView model1;
    private ImageView model2;
    private ImageView currentSelect;
    private Handler pHandler;
    private Context context;

    /**
     * The first two are message codes on the handler; the camera constants are the model values
     * stored in view tags.
     */
    public static final int CHANGE_LENS_WINDOM_DISMISS = 13;
    public static final int SELECT_LENS_MODEL = 14;
    public static final int DEVICE_CAMERA_UP = 1;

    public static final int DEVICE_CAMERA_DOWN = 2;

    public ChangeLensPopupWindom2(Context context, Handler handler) {
        this.context = context;
        this.pHandler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindom_change_lens, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);

        LinearLayout ll_bg = view.findViewById(R.id.window_bg);
        ll_bg.setBackgroundResource(R.drawable.ic_double_lens_model2_bg);
        rl1 = view.findViewById(R.id.rl_model1);
        // The first row is hidden, and showModel never tags model1, so rl2 is the only row
        // offering a choice.
        rl1.setVisibility(View.GONE);
        model1 = view.findViewById(R.id.img_model1);
        rl2 = view.findViewById(R.id.rl_model2);
        model2 = view.findViewById(R.id.img_model2);

        currentSelectrl = view.findViewById(R.id.current_select_rl);
        currentSelect = view.findViewById(R.id.current_select_img);


        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        currentSelectrl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_select_rl:
                dismiss();
                break;
            case R.id.rl_model1:
                pHandler.sendMessage(pHandler.obtainMessage(SELECT_LENS_MODEL, model1.getTag()));
                dismiss();
                break;
            case R.id.rl_model2:
                // For example, after showModel(DEVICE_CAMERA_UP) the message object is the boxed
                // value DEVICE_CAMERA_DOWN (2).
                pHandler.sendMessage(pHandler.obtainMessage(SELECT_LENS_MODEL, model2.getTag()));
                dismiss();
                break;
        }
    }

    /**
     * Overridden so the handler learns of each dismissal; a pick queues SELECT_LENS_MODEL and then
     * CHANGE_LENS_WINDOM_DISMISS, in that order.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        pHandler.sendEmptyMessage(CHANGE_LENS_WINDOM_DISMISS);
    }

    /**
     * DEVICE_CAMERA_UP offers DEVICE_CAMERA_DOWN as the other choice and the reverse;
     * any other value leaves the images and tag unchanged.
     */
    public void showModel(int model) {
        if (model == DEVICE_CAMERA_UP) {
            currentSelect.setImageResource(R.drawable.ic_double_lens_change);
            model2.setImageResource(R.drawable.ic_double_lens_unchange);
            model2.setTag(DEVICE_CAMERA_DOWN);
        } else if (model == DEVICE_CAMERA_DOWN) {
            currentSelect.setImageResource(R.drawable.ic_double_lens_unchange);
            model2.setImageResource(R.drawable.ic_double_lens_change);
            model2.setTag(DEVICE_CAMERA_UP);
        }
    }


}
