/*
 * Shows the location guide screen and, on a click of the next button, requests coarse and fine
 * location unless PermissionInstans reports that location is already held. Once the request
 * returns, or straight away when nothing is needed, control passes to
 * MainFrameHandleInstance.showHomepageActivity. The back key is swallowed, so the button is the
 * only way forward.
 */
package com.talrilia.i4season.uirelated.functionview.permission;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.permissionmanage.PermissionInstans;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;

public class GuidePermissionForLocationActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Same value as the request code in the other permission guides; results are delivered to the
     * activity that sent the request, so the shared value does not mix them up.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7C;//定义权限请求码
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    private ImageView imgBg;
    private RelativeLayout bgRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returning true for KEYCODE_BACK consumes the press, so back cannot close the guide; every
     * other key falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mTvTitle = findViewById(R.id.guide_permission_title);
        mTvPoint = findViewById(R.id.guide_permission_point);
        mTvNext = findViewById(R.id.guide_permission_next);
        bgRl = findViewById(R.id.guide_permission_bg);
        imgBg = findViewById(R.id.guide_permission_img);
    }

    /**
     * Fills the shared guide layout with the location title, body text, button label and picture,
     * all looked up through Strings.
     */
    private void initData() {
        mTvTitle.setText(Strings.getString(R.string.App_Local_Permission_Title,this));
        mTvPoint.setText(Strings.getString(R.string.App_Local_Permission_Content,this));
        mTvNext.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        imgBg.setImageResource(R.drawable.ic_local_permission_bg);
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }

    //这里我们需要按需弹出权限
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_permission_next:
                // Both location permissions go into one dialog; when PermissionInstans already
                // reports location access, the dialog is skipped and the flow moves on.
                if(!PermissionInstans.getInstance().isHavaLocalPermission(this)){
                    requestPermissions(new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }else{
                    gotoHomePage();
                }
                break;
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // The flow moves on whether or not location was granted, also when the request was
            // cancelled and grantResults is empty.
            gotoHomePage();
        }
    }


    /**
     * Single exit of this screen; it hands over to MainFrameHandleInstance and does not call
     * finish itself.
     */
    private void gotoHomePage() {
        MainFrameHandleInstance.getInstance().showHomepageActivity(this);
    }

}
