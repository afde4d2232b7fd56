/*
 * Dialog listing Bluetooth devices found by a scan, which talks back to its owner only through
 * Message codes sent to the Handler it is given. mDevices and mAdapter are kept in step, so list
 * row i shows the name of mDevices[i]. addDevice and reflashDevice can be called before the dialog
 * is shown, because the adapter is made in the constructor. The failed-state views exist only
 * after onCreate, and connectFailed and clearList switch them between shown and hidden.
 */
package com.talrilia.i4season.uirelated.otherabout.blue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.i4season.R;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * Lists the devices a Bluetooth scan found. A tap sends DEVICE_SELECT with the device as a
 * DeviceBean; after a failed connection it also offers a new scan (RESCAN) and the system Wi-Fi
 * picker (WIFI_SETTING).
 */
public class BlueListDialog extends BaseDialog {

    /**
     * These values reach the owner as Message.what and must stay distinct from the other codes its
     * Handler handles.
     */
    public static final int RESCAN = 100100;
    public static final int WIFI_SETTING = 100101;
    public static final int DEVICE_SELECT = 100102;

    private Handler mHandler;
    /**
     * Parallel to mAdapter: every add and clear is applied to both, and a row tap indexes this
     * list by the row position.
     */
    private final List<BleDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mFailedTv;
    private View mButtons;

    public BlueListDialog(Context context, Handler handler) {
        super(context);
        mHandler = handler;
        // Made here, not in onCreate, so devices can be added while the dialog is not yet shown.
        mAdapter = new ArrayAdapter<>(context, R.layout.blue_list_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blue_list);
        TextView title = findViewById(R.id.blue_list_title);
        title.setText(Strings.getString(R.string.App_Blue_List_Title, getContext()));
        mFailedTv = findViewById(R.id.blue_list_failed);
        mFailedTv.setText(Strings.getString(R.string.App_Blue_Connect_Failed, getContext()));
        mButtons = findViewById(R.id.blue_list_buttons);
        TextView rescan = findViewById(R.id.blue_list_rescan);
        rescan.setText(Strings.getString(R.string.App_Blue_Scan_Again, getContext()));
        rescan.setOnClickListener(v -> {
            // Each button closes the dialog before sending its code, so the owner acts on a dialog
            // that is already dismissed; a row tap follows the same order.
            dismiss();
            mHandler.sendEmptyMessage(RESCAN);
        });
        TextView wifiSetting = findViewById(R.id.blue_list_wifi_setting);
        wifiSetting.setText(Strings.getString(R.string.App_Blue_Wifi_Setting, getContext()));
        wifiSetting.setOnClickListener(v -> {
            dismiss();
            mHandler.sendEmptyMessage(WIFI_SETTING);
        });

        ListView listView = findViewById(R.id.blue_list_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because row positions match mDevices indexes.
                BleDevice device = mDevices.get(position);
                DeviceBean bean = new DeviceBean();
                bean.setSsid(device.getBleName());
                bean.setBlue(true);
                bean.setBleDevice(device);
                dismiss();
                // The DeviceBean travels as Message.obj with what set to DEVICE_SELECT.
                mHandler.sendMessage(mHandler.obtainMessage(DEVICE_SELECT, bean));
            }
        });
    }

    /**
     * Adds a device not yet listed (by address).
     */
    public void addDevice(BleDevice device) {
        // Devices are matched by address, not name, so two devices with one name both show, while
        // repeated scan hits for one device are added only once.
        for (BleDevice d : mDevices) {
            if (d.getBleAddress().equals(device.getBleAddress())) {
                return;
            }
        }
        mDevices.add(device);
        mAdapter.add(device.getBleName());
    }

    /**
     * Shows exactly the given devices.
     */
    public void reflashDevice(List<BleDevice> devices) {
        // Both are cleared before refilling, and duplicates within the given list collapse through
        // addDevice.
        mDevices.clear();
        mAdapter.clear();
        for (BleDevice device : devices) {
            addDevice(device);
        }
    }

    /**
     * Empties the list and leaves the failed state, as a new scan begins.
     */
    public void clearList() {
        mDevices.clear();
        mAdapter.clear();
        // The views are found only in onCreate, so before the dialog is first shown this clears
        // the lists alone.
        if (mButtons != null) {
            mFailedTv.setVisibility(View.GONE);
            mButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the failed connection with the buttons to scan again or open the Wi-Fi settings.
     */
    public void connectFailed() {
        // The failure text and both buttons appear together; clearList hides them again when a new
        // scan begins.
        mFailedTv.setVisibility(View.VISIBLE);
        mButtons.setVisibility(View.VISIBLE);
    }
}
