/*
 * Asks for the microphone permission and stores the outcome as the voice switch preference, then
 * finishes. A boolean extra read in initData picks the path: when set, any still-denied permission
 * is requested at once; when not set, the activity finishes only if nothing is denied and
 * otherwise waits for the next button, whose click runs the same request path. needRPDatas is
 * filled just before each request and read again in onRequestPermissionsResult to match results to
 * permissions. Every exit goes through gotoHomePage, which only logs and finishes this activity.
 */
package com.talrilia.i4season.uirelated.functionview.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;

/**
 * 功能：权限引导页面
 */
public class GuidePermissionActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    /**
     * The permissions this screen asks for; checkAllPermissions walks this array in order, so an
     * entry added here joins both the request and the result check.
     */
    private String[] needRequestPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
    };
    //需要请求的权限集合
    private ArrayList<String> needRPDatas;
    /**
     * Request code 0x7C, compared in onRequestPermissionsResult so callbacks for any other request
     * code are ignored.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7C;//定义权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);

        SystemUtil.setStatusBarColor(this);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.guide_permission_title);
        mTvPoint = findViewById(R.id.guide_permission_point);
        mTvNext = findViewById(R.id.guide_permission_next);
    }

    private void initData() {
        // The launching intent is expected to carry extras with this flag; true opens the dialog
        // straight away, while false only finishes when nothing is missing.
        boolean isSetting = getIntent().getExtras().getBoolean(Constant.PERMISSION_IS_SETTING);
        if(isSetting) {
            checkPermission();
        }else{
            // Unlike checkPermission, this path never opens the system dialog, so with a denied
            // permission the screen stays up until the next button is clicked.
            checkPermission2();
        }
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }

    //这里我们需要按需弹出权限
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_permission_next:
                checkPermission();
                break;
        }
    }

    private void checkPermission() {
        // Android 6.0以上才需要提示用户授权弹窗。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取除了授权的其他权限
            needRPDatas = checkAllPermissions();
            //如果数量是0，直接进入app主页面
            if (needRPDatas.size() == 0) {
                // Nothing is denied, so the activity closes without showing the dialog and without
                // touching the voice switch preference.
                gotoHomePage();
                return;
            }
            // Only the denied entries are passed on, so a permission that is already granted is
            // not asked for again.
            String[] permissions = needRPDatas.toArray(new String[needRPDatas.size()]);

            //请求权限方法
            requestPermissions(permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            //当前android sdk版本低于6.0时直接进入app主页面
            gotoHomePage();
        }
    }

    private void checkPermission2() {
        LogWD.writeMsg(this,8,"checkPermission2()");

        // Android 6.0以上才需要提示用户授权弹窗。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取除了授权的其他权限
            needRPDatas = checkAllPermissions();
            //如果数量是0，直接进入app主页面
            if (needRPDatas.size() == 0) {
                gotoHomePage();
                return;
            }

        } else {
            //当前android sdk版本低于6.0时直接进入app主页面
            gotoHomePage();
        }
    }

    /**
     * Rebuilds the list of still-denied permissions from needRequestPermissions on every call;
     * both check paths store the result in needRPDatas.
     */
    public ArrayList<String> checkAllPermissions() {
        LogWD.writeMsg(this,8,"checkAllPermissions()");

        ArrayList<String> resultList = new ArrayList<>();
        for (String permission : needRequestPermissions) {
            // The one-argument overload returns true for a denied permission, so resultList
            // collects what still has to be requested; with RECORD_AUDIO already granted the list
            // is empty.
            if (checkPermission(permission)) {
                resultList.add(permission);
            }
        }
        return resultList;
    }


    private boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            return true;
        }
        return false;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            //是否所有请求的权限都已授予
            boolean isAllGranted = grantResults.length > 0;
            // isAllGranted starts false for an empty grantResults (a cancelled request), which
            // stops the loop at once; otherwise each returned permission is matched against
            // needRPDatas and a denied result at the same index clears the flag, e.g. permissions
            // [RECORD_AUDIO] with grantResults [DENIED] ends false.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Leaves the outer loop once the inner loop has found a denial, since the inner
                // break only exits the inner loop.
                if (!isAllGranted) {
                    break;
                }
                for (String data : needRPDatas) {
                    if (permission.equals(data)) {
                        // grantResults is indexed in step with permissions; a cancelled dialog
                        // delivers empty arrays, which count as not granted.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            isAllGranted = false;
                            break;
                        }
                    }
                }
            }
            SpUtils spUtils = new SpUtils(this);

            // The voice switch is true only when every requested permission was granted, and false
            // after any denial or a cancelled request; the activity finishes in both cases.
            if (isAllGranted) {
                spUtils.putBoolean(Constant.VOICE_SWITCH, true);
            } else {
                spUtils.putBoolean(Constant.VOICE_SWITCH, false);
            }
            gotoHomePage();

        }
    }


    private void gotoHomePage() {
        LogWD.writeMsg(this,8,"gotoHomePage()");

        // No new screen is started here; finishing returns control to whatever activity lies
        // underneath.
        finish();
    }

}
