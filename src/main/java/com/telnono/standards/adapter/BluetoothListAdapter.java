/*
 * Binds each BluetoothDevice to an item_bluetooth row, showing the device name and address. A
 * click on the row background is routed through the adapter's child-click mechanism.
 */
package com.telnono.standards.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.standards.R;

import java.util.List;

public class BluetoothListAdapter extends BaseQuickAdapter<BluetoothDevice,BaseViewHolder> {
    public BluetoothListAdapter(List<BluetoothDevice> data) {
        super(R.layout.item_bluetooth,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, BluetoothDevice item) {
        // Registering rl_item_bg means taps on that view reach the adapter's item-child click
        // listener, which passes the position to the caller.
        helper.addOnClickListener(R.id.rl_item_bg);
        // Blank names or addresses are shown blank, so a recycled row keeps none of the previous
        // device's text.
        if(!TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.tv_blue_tooth_name,item.getName());
        }else{
            helper.setText(R.id.tv_blue_tooth_name,"");
        }
        if(!TextUtils.isEmpty(item.getAddress())){
            helper.setText(R.id.tv_blue_tooth_address,item.getAddress());
        }else{
            helper.setText(R.id.tv_blue_tooth_address,"");
        }
    }
}
