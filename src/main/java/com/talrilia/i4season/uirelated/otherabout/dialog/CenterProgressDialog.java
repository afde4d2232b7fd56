/*
 * Shows a progress spinner in a dialog, with an optional message below it. The layout is built in
 * the constructor. The message view appears only for non-null, non-empty text; otherwise it is
 * hidden, so only the spinner shows.
 */
package com.talrilia.i4season.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.i4season.R;

/**
 * 进度条加载框
 */
public class CenterProgressDialog extends Dialog {
    private Context mContext;
    private ProgressBar loadingView;
    private TextView contentInfoTv;

    public CenterProgressDialog(Context context) {
        super(context, R.style.progressDialog);
        initView(context, null);
    }

    public CenterProgressDialog(Context context, String msg) {
        super(context, R.style.progressDialog);
        initView(context, msg);
    }


    private void initView(Context context, String msg) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_loading_view, null);
        setContentView(contentView);
        loadingView = contentView.findViewById(R.id.progress_loading);
        contentInfoTv = contentView.findViewById(R.id.progress_txt);
        if (msg != null && !msg.equals("")) {
            contentInfoTv.setVisibility(View.VISIBLE);
            contentInfoTv.setText(msg);
        } else {
            contentInfoTv.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color) {
        if (contentInfoTv != null) {
            // The argument is a color resource id resolved through the context's resources, not a
            // raw color value.
            contentInfoTv.setTextColor(mContext.getResources().getColor(color));
        }
    }
}
