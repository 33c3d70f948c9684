package com.telnono.standards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.standards.adapter.BluetoothListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    private static final String ADDRESS = "00:11:22:33:EE:FF";

    private static String savedPrinter(MainActivity activity) {
        return activity.getSharedPreferences("devInfo", 0).getString("DEVICE_ADDRESS_KEY", "");
    }

    @Test
    public void aBondedPrinterWhoseNameMatchesItsAddressIsSavedAndPrintsAReceipt() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.printer("CC3_EEFF", ADDRESS, true);
        assertEquals(true, Start.call(activity, "isOpenBluetooth", true));
        assertEquals(ADDRESS, savedPrinter(activity));

        Start.call(activity, "thermalReceiptsPrinte", "{\"title\":\"收费凭证\",\"userName\":\"张三\",\"price\":\"12.5\"}");
        byte[] bytes = Start.printed(ADDRESS);
        String text = new String(bytes, Charset.forName("GBK"));
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOf(bytes, 2));
        assertTrue(text.contains("收费凭证\n"));
        assertTrue(text.contains("用户名称：张三\n"));
        assertTrue(text.contains("单价：12.5\n"));
    }

    @Test
    public void aPrinterFoundBySearchingIsSavedOnlyWhenItsNameMatchesItsAddress() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "isOpenBluetooth", true);
        found(Start.printer("CC3_0000", ADDRESS, false));
        assertEquals("", savedPrinter(activity));
        found(Start.printer("CC3_EEFF", ADDRESS, false));
        assertEquals(ADDRESS, savedPrinter(activity));
        assertEquals("匹配成功", ShadowToast.getTextOfLatestToast());
    }

    private static void found(BluetoothDevice device) throws Exception {
        Start.found(device);
        Start.settle();
    }

    @Test
    public void withoutAPrinterOrWithBadContentNothingIsPrintedAndAToastSaysWhy() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "thermalReceiptsPrinte", "{\"title\":\"t\"}");
        assertEquals("请匹配蓝牙后再打印", ShadowToast.getTextOfLatestToast());
        Start.call(activity, "qrcode", "");
        assertEquals(2, ShadowToast.shownToastCount());
        Start.call(activity, "thermalReceiptsPrinte", "not json");
        assertEquals("获取内容失败", ShadowToast.getTextOfLatestToast());
        Start.call(activity, "summaryPrinte", "[]");
        assertEquals("获取内容失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceRowShowsItsNameAndAddress() {
        BluetoothDevice device = Start.printer("CC3_EEFF", ADDRESS, false);
        BluetoothListAdapter adapter = new BluetoothListAdapter(Collections.singletonList(device));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("CC3_EEFF", ((TextView) holder.itemView.findViewById(R.id.tv_blue_tooth_name)).getText().toString());
        assertEquals(ADDRESS, ((TextView) holder.itemView.findViewById(R.id.tv_blue_tooth_address)).getText().toString());
    }
}
