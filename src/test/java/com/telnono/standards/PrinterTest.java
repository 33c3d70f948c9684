/*
 * Tests Bluetooth printing. A printer whose name matches its address is saved either from a bonded
 * device during isOpenBluetooth or from a device found while searching. Once saved, it prints a
 * receipt and a picture. The tests also check the toasts shown when nothing can be printed, and
 * the rows of the device list. The saved printer is read from the devInfo preferences under
 * DEVICE_ADDRESS_KEY. Bytes sent to the printer come back through Start.printed and are decoded as
 * GBK for the text checks.
 */
package com.telnono.standards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.telnono.standards.adapter.BluetoothListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * The address ends in EE:FF, which the name CC3_EEFF matches and CC3_0000 does not.
     */
    private static final String ADDRESS = "00:11:22:33:EE:FF";

    private static String savedPrinter(MainActivity activity) {
        // An empty string means no printer has been saved.
        return activity.getSharedPreferences("devInfo", 0).getString("DEVICE_ADDRESS_KEY", "");
    }

    @Test
    public void aBondedPrinterWhoseNameMatchesItsAddressIsSavedAndPrintsAReceipt() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.printer("CC3_EEFF", ADDRESS, true);
        // isOpenBluetooth answers true here, and the bonded device is saved during that same call.
        assertEquals(true, Start.call(activity, "isOpenBluetooth", true));
        assertEquals(ADDRESS, savedPrinter(activity));

        // The receipt is given as JSON: title, userName and price each become a line of their own,
        // the last two with a Chinese label.
        Start.call(activity, "thermalReceiptsPrinte", "{\"title\":\"收费凭证\",\"userName\":\"张三\",\"price\":\"12.5\"}");
        byte[] bytes = Start.printed(ADDRESS);
        // In GBK each Chinese label character takes two bytes, so the output must be decoded with
        // GBK for the contains checks to match.
        String text = new String(bytes, Charset.forName("GBK"));
        // The output must begin with these two bytes, before any text.
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOf(bytes, 2));
        assertTrue(text.contains("收费凭证\n"));
        assertTrue(text.contains("用户名称：张三\n"));
        assertTrue(text.contains("单价：12.5\n"));
    }

    @Test
    public void aPrinterFoundBySearchingIsSavedOnlyWhenItsNameMatchesItsAddress() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "isOpenBluetooth", true);
        // Bluetooth is off: a real adapter does not search until the user has turned it on
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is cancelled and Bluetooth switched on by hand, so only the STATE_ON broadcast
        // can have started the search checked next.
        adapter.cancelDiscovery();
        shadowOf(adapter).setEnabled(true);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Start.settle();
        assertTrue(adapter.isDiscovering());
        // A found device named CC3_0000 is not saved. CC3_EEFF at the same address is saved, and
        // the 匹配成功 toast is shown.
        found(Start.printer("CC3_0000", ADDRESS, false));
        assertEquals("", savedPrinter(activity));
        found(Start.printer("CC3_EEFF", ADDRESS, false));
        assertEquals(ADDRESS, savedPrinter(activity));
        assertEquals("匹配成功", ShadowToast.getTextOfLatestToast());
    }

    private static void found(BluetoothDevice device) throws Exception {
        // settle follows each found device, so the saved-printer check runs after the device has
        // been handled.
        Start.found(device);
        Start.settle();
    }

    @Test
    public void withoutAPrinterOrWithBadContentNothingIsPrintedAndAToastSaysWhy() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        // With no printer saved, a receipt only toasts 请匹配蓝牙后再打印, and qrcode with empty content
        // adds one more toast, making two in all.
        Start.call(activity, "thermalReceiptsPrinte", "{\"title\":\"t\"}");
        assertEquals("请匹配蓝牙后再打印", ShadowToast.getTextOfLatestToast());
        Start.call(activity, "qrcode", "");
        assertEquals(2, ShadowToast.shownToastCount());
        // Text that is not JSON, and an empty JSON array given to summaryPrinte, both give 获取内容失败.
        Start.call(activity, "thermalReceiptsPrinte", "not json");
        assertEquals("获取内容失败", ShadowToast.getTextOfLatestToast());
        Start.call(activity, "summaryPrinte", "[]");
        assertEquals("获取内容失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromThePagesAddressIsPrintedAtThePagesWidthWhenAskedFromTheBridgeThread() throws Exception {
        final MainActivity activity = Start.firstStart(Start.server());
        Start.printer("CC3_EEFF", ADDRESS, true);
        Start.call(activity, "isOpenBluetooth", true);
        Files.copy(PhotoTest.picture("logo.png", 40, 20).toPath(), new File(Start.serverFiles(), "logo.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        final Object bridge = Start.page(activity).getJavascriptInterface("android");
        // printBitmap on the page's android interface is found with getDeclaredMethod and made
        // accessible, so it can be called whatever its visibility.
        final Method printBitmap = bridge.getClass().getDeclaredMethod("printBitmap", String.class, int.class);
        printBitmap.setAccessible(true);
        final Exception[] thrown = new Exception[1];
        // The call runs on its own thread because page calls arrive on a bridge thread, not the
        // main thread. join waits for it, and any exception is kept for the null check.
        Thread javaBridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The address is passed quoted, as a JSON string, with a print width of 16.
                    printBitmap.invoke(bridge, "\"" + Start.server() + "/files/logo.png\"", 16);
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }
        });
        javaBridge.start();
        javaBridge.join();
        assertNull(thrown[0]);
        byte[] bytes = Start.printed(ADDRESS);
        // A 16-dot row packs into 2 bytes at 8 dots each. The 40×20 picture scaled to 16 dots wide
        // has 20 × 16 / 40 = 8 rows, which gives the 2 and 8 in the expected bytes.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 2, 0, 8, 0}, Arrays.copyOfRange(bytes, 5, 13));
    }

    @Test
    public void aDeviceRowShowsItsNameAndAddressAndARecycledRowNoneOfTheLastDevices() {
        BluetoothDevice device = Start.printer("CC3_EEFF", ADDRESS, false);
        // This device has no name set. Binding it into the same holder checks that a recycled row
        // drops the first device's name.
        BluetoothDevice unnamed = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothListAdapter adapter = new BluetoothListAdapter(Arrays.asList(device, unnamed));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("CC3_EEFF", ((TextView) holder.itemView.findViewById(R.id.tv_blue_tooth_name)).getText().toString());
        assertEquals(ADDRESS, ((TextView) holder.itemView.findViewById(R.id.tv_blue_tooth_address)).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_blue_tooth_name)).getText().toString());
    }
}
