/*
 * Shows the storage guide screen and, on a click of the next button, requests media or external
 * storage access, choosing the permission pair by SDK level. After the request, a granted state
 * creates the temp cache directory through AppConfigInitInstance, and a denial without rationale
 * sets a stored flag. The isFirst extra, read in onCreate, decides where gotoHomePage leads: on a
 * first run it opens the location guide next, otherwise it returns STORAGE_PERMISSION_CODE to the
 * caller and finishes. The back key is swallowed, so the button is the only exit.
 */
package com.talrilia.i4season.uirelated.functionview.permission;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talrilia.i4season.R;
import com.talrilia.i4season.logicrelated.permissionmanage.PermissionInstans;
import com.talrilia.i4season.uirelated.AppConfigInitInstance;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SpUtils;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;

public class GuidePermissionForStorageActivity extends AppCompatActivity implements View.OnClickListener{
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 0x7C;//定义权限请求码
    /**
     * Result code 0x72, set when leaving on a non-first run; a caller waiting for this screen's
     * result has to compare against this constant, not RESULT_OK.
     */
    public static final int STORAGE_PERMISSION_CODE = 0x72;//存储权限页面返回的结果码
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;
    private ImageView imgBg;
    private RelativeLayout bgRl;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as true, so a plain launch is treated as the first run and
        // continues on to the location guide.
        isFirst = getIntent().getBooleanExtra("isFirst",true);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes back, so the screen can only be left through the next button.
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

    private void initData() {
        mTvTitle.setText(Strings.getString(R.string.App_Storage_Permission_Title,this));
        mTvPoint.setText(Strings.getString(R.string.App_Storage_Permission_Content,this));
        mTvNext.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        imgBg.setImageResource(R.drawable.ic_storage_permission_bg);
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }

    //这里我们需要按需弹出权限
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_permission_next:
                // From TIRAMISU (API 33) storage access is split into per-media permissions, so
                // images and video are requested there, and read and write external storage below
                // that level.
                if(!PermissionInstans.getInstance().isHavaStoragePermission(this)){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            requestPermissions(new String[]{
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            Manifest.permission.READ_MEDIA_VIDEO},
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }else{
                            requestPermissions(new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }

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
            // Checks the live permission state again instead of reading grantResults, so a
            // cancelled request with empty arrays lands in the denied branch.
            if(PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                AppConfigInitInstance.getInstance().createTempCacheDir();
            }else {
                // When no rationale should be shown after a denial, the user picked "don't ask
                // again" (or the system blocks the dialog); the flag records that.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE)){
                    SpUtils spUtils = new SpUtils(this);
                    // STORAGE_PERMISSION_TAG is only ever written as true here; nothing on this
                    // screen clears it again.
                    spUtils.putBoolean("STORAGE_PERMISSION_TAG",true);
                }

            }

            // Runs after both branches, so the flow continues even when storage access was
            // refused.
            gotoHomePage();
        }
    }


    private void gotoHomePage() {
        // With the default isFirst of true this hands over to the location guide; with false the
        // caller receives STORAGE_PERMISSION_CODE and this screen closes.
        if (isFirst){
            MainFrameHandleInstance.getInstance().showGuidePermissionForLocationActivity(this,true);
        }else{
            setResult(STORAGE_PERMISSION_CODE);
            finish();
        }
    }

}
