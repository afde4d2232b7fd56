/*
 * Builds a settings list with a privacy-policy row and a terms-of-service row, attaches a
 * WSAdapter to the inherited list view, and routes taps by each row's click type. Privacy and
 * terms taps open a bundled HTML page chosen by the current language. Cache work runs on a new
 * thread, which then posts ACCEPT_CACHE_SIZE_FINISH to mHandler; mHandler rebuilds the rows and
 * refreshes the adapter on its own thread. mOnellWcWsbeans is the one list shared by the adapter
 * and onItemClick, so row positions match list indices.
 */
package com.talrilia.i4season.uirelated.functionview.setting.maincv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.functionview.setting.adapter.WSAdapter;
import com.talrilia.i4season.uirelated.functionview.setting.bean.WSBean;
import com.talrilia.i4season.uirelated.functionview.setting.view.WsCenterView;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置主界面
 *
 */
public class WsMainCv extends WsCenterView  implements
        AdapterView.OnItemClickListener {
    private static final int ACCEPT_CACHE_SIZE_FINISH = 0;
    private WSAdapter mOnellWcAdapter;
    private ArrayList<WSBean> mOnellWcWsbeans = new ArrayList<WSBean>();
    /**
     * The formatted thumbnail-cache size starts at "0.0B" and is written from worker threads.
     */
    private String mCacheSize = "0.0B";
    private Context context;
    private boolean mIsEasySetting = false;

    public WsMainCv(Context context,boolean isEasySetting) {
        super(context);
        this.context = context;
        mIsEasySetting = isEasySetting;
        initData();
        initListener();
    }

    private void initData() {
        addSettingItemBean(true);

        mOnellWcAdapter = new WSAdapter(context, mOnellWcWsbeans);
        mSettingListview.setAdapter(mOnellWcAdapter);
    }

    /**
     * Sums the byte length of each entry directly under the thumbnail cache path, and a missing or
     * empty directory gives 0. With files of 1024 and 2048 bytes, cacheSize is 3072 and the string
     * "3072" goes to FormetFileSize.
     */
    private void acceptCacheSize(){
        new Thread(){
            public void run(){
                File[] caches = new File(AppPathInfo.getThumbCachePath()).listFiles();
                long cacheSize = 0;
                if(caches != null && caches.length > 0){
                    for(File cache : caches){
                        cacheSize += cache.length();
                    }
                }
                mCacheSize = UtilTools.FormetFileSize(cacheSize+"");
                // Posting to mHandler moves the list refresh to the thread that created the
                // handler, off this worker thread.
                mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
            }
        }.start();
    }
    private Handler mHandler = new Handler(){
        public void dispatchMessage(Message msg){
            switch(msg.what) {
                case ACCEPT_CACHE_SIZE_FINISH:
                    reflashAdapter2AcceptSize();
                    break;

            }
        }
    };
    /**
     * Refills the same list object, then either creates and sets an adapter or points the existing
     * one at the list and notifies it.
     */
    private void reflashAdapter2AcceptSize(){
        addSettingItemBean(false);
        if(mOnellWcAdapter == null){
            mOnellWcAdapter = new WSAdapter(context, mOnellWcWsbeans);
            mSettingListview.setAdapter(mOnellWcAdapter);
        }else{
            mOnellWcAdapter.setmSettingItems(mOnellWcWsbeans);
            reflsahAdapter();
        }
    }
    private void initListener() {
        mSettingListview.setOnItemClickListener(this);
    }

    private void addSettingItemBean(boolean isInitBean) {
        // Clearing first keeps repeated calls from duplicating rows, since this list backs the
        // adapter.
        mOnellWcWsbeans.clear();

        WSBean mSettingItem3 = new WSBean();
        mSettingItem3.setTitleId(R.string.Settings_Label_A_PrivacyPolicy);
        mSettingItem3.setWSTitle(Strings.getString(
                R.string.Settings_Label_A_PrivacyPolicy, context));
        mSettingItem3.setHasOnOff(false);
        // Click types PRIVACY_ITEM and USER_AGREMENT must match the cases in onItemClick.
        mSettingItem3.setClickType(PRIVACY_ITEM);
        mOnellWcWsbeans.add(mSettingItem3);

        WSBean mSettingItem4 = new WSBean();
        mSettingItem4.setTitleId(R.string.App_Terms_Of_Service);
        mSettingItem4.setWSTitle(Strings.getString(
                R.string.App_Terms_Of_Service, context));
        mSettingItem4.setHasOnOff(false);
        mSettingItem4.setClickType(USER_AGREMENT);
        mOnellWcWsbeans.add(mSettingItem4);

    }

    public void reflsahAdapter() {
        if (null != mOnellWcAdapter) {
            mOnellWcAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position indexes mOnellWcWsbeans directly, which holds because the adapter shows this
        // same list.
        if (parent.getId() == R.id.setting_listview) {
            WSBean mSettingsItem = mOnellWcWsbeans.get(position);
            int clickType = mSettingsItem.getClickType();
            switch (clickType) {
                case CATCH_ITEM: // 清除缓存
                    // The rows are rebuilt now, and the list refreshes later, when the clearing
                    // thread posts its message.
                    addSettingItemBean(true);
                    clearCacheHandler();
                    break;
                case LANGUAGE_ITEM: // 语言
                    MainFrameHandleInstance.getInstance().showLanguageActivity(
                            context);
                    break;
                case ABOUT_ITEM: //关于
                    MainFrameHandleInstance.getInstance()
                            .showWsAboutCVActivity(context);
                    break;
                case PRIVACY_ITEM: // 隐私政策说明
                    openPrivacyPolicy();
                    break;
                case USER_AGREMENT: // 服务条约
                    openTermsOfService();
                    break;

                default:
                    break;
            }
        }
    }

    private void openPrivacyPolicy(){
        // Picks privacy_cn.html when Strings.getLanguage() equals "schinese" and privacy_en.html
        // for any other value, including null.
        String url = "schinese".equals(Strings.getLanguage())?"file:///android_asset/privacy/privacy_cn.html":
                "file:///android_asset/privacy/privacy_en.html";
        MainFrameHandleInstance.getInstance()
                .showWsLoadWebActivity(context, false, url, true);
    }
    private void openTermsOfService(){
        // Uses the same language rule as openPrivacyPolicy for the service pages, and passes false
        // as the last argument.
        String url = "schinese".equals(Strings.getLanguage())?"file:///android_asset/service/service_cn.html":
                "file:///android_asset/service/service_en.html";
        MainFrameHandleInstance.getInstance()
                .showWsLoadWebActivity(context, false, url, false);
    }
    /**
     * Deletes each entry under the thumbnail cache path on a new thread, and a non-empty
     * subdirectory stays because File.delete removes only empty directories. mCacheSize is then
     * set to "0.0B" without measuring again.
     */
    private void clearCacheHandler(){
        new Thread(){
            public void run(){
                File[] caches = new File(AppPathInfo.getThumbCachePath()).listFiles();
                if(caches != null && caches.length > 0){
                    for(File cache : caches){
                        cache.delete();
                    }
                }
                mCacheSize = "0.0B";
                mHandler.sendEmptyMessage(ACCEPT_CACHE_SIZE_FINISH);
            }
        }.start();
    }
}
