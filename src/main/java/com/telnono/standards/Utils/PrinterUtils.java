/*
 * Prints receipts, daily summaries and images on a Bluetooth thermal printer. Each public method
 * builds one complete job in a ByteArrayOutputStream. For text jobs, begin writes the init,
 * centred large bold title, then normal left-aligned settings; line appends label/value rows; end
 * adds a paper feed and returns the bytes. send then opens an RFCOMM socket to the printer's
 * address on a new thread and writes the job in one go. Text is encoded as GBK, and images become
 * one-bit raster rows. Errors are reported by toast, never to the caller.
 */
package com.telnono.standards.Utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telnono.standards.R;
import com.telnono.standards.Utils.json.JsonUtil;
import com.telnono.standards.bean.SummeryBean;
import com.telnono.standards.bean.TicketContentBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

/**
 * CC3 蓝牙热敏打印机：经 SPP 串口连接，发送 GBK 编码的 ESC/POS 指令
 */
public class PrinterUtils {
    /**
     * Service UUID used to create the printer socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Charset for all text bytes; characters GBK cannot encode become its replacement bytes.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Raw command sequences, written exactly as named. INIT opens every job before any alignment
     * or size setting.
     */
    private static final byte[] INIT = {0x1B, 0x40};
    private static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    private static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    private static final byte[] BIG_BOLD = {0x1D, 0x21, 0x11, 0x1B, 0x45, 0x01};
    private static final byte[] NORMAL = {0x1D, 0x21, 0x00, 0x1B, 0x45, 0x00};
    private static final byte[] FEED = {0x1B, 0x64, 0x04};

    public static void printTicket(Context context, String address, TicketContentBean bean) {
        // A null bean gets a toast and prints nothing.
        if (bean == null) {
            ToastUtil.show("获取内容失败");
            return;
        }
        // Fields print in this fixed order, one label and value per line; a null field prints as
        // an empty value after its label.
        ByteArrayOutputStream out = begin(bean.getTitle());
        line(out, "用户名称", bean.getUserName());
        line(out, "用户编号", bean.getUserNumber());
        line(out, "地址", bean.getAddress());
        line(out, "收费面积", bean.getChargeArea());
        line(out, "单价", bean.getPrice());
        line(out, "优惠", bean.getDiscount());
        line(out, "应收金额", bean.getAccountReceivable());
        line(out, "滞纳金", bean.getLateFee());
        line(out, "采暖期", bean.getHeatingPeriod());
        line(out, "实收金额", bean.getTxtAccountReceived());
        line(out, "支付方式", bean.getPaidMethod());
        line(out, "缴费日期", bean.getPaidDate());
        line(out, "流水号", bean.getSerialNumber());
        line(out, "收费员", bean.getAccountname());
        line(out, "客服电话", bean.getCustomerTelephone());
        send(context, address, end(out));
    }

    public static void printSummery(Context context, String address, Map<String, Object> data) {
        // Round-trips the map through JSON to fill SummeryBean by key name. Each payment channel
        // then prints as a count line followed by a sum line.
        SummeryBean bean = JsonUtil.parseJsonObject(JsonUtil.toJsonString(data), SummeryBean.class);
        ByteArrayOutputStream out = begin(bean.getTitle());
        line(out, "现金笔数", bean.getCashCount());
        line(out, "现金金额", bean.getCashSum());
        line(out, "微信笔数", bean.getWechatCount());
        line(out, "微信金额", bean.getWechatSum());
        line(out, "支付宝笔数", bean.getAlipayCount());
        line(out, "支付宝金额", bean.getAlipaySum());
        line(out, "农业银行笔数", bean.getNongYeBankCount());
        line(out, "农业银行金额", bean.getNongYeBankSum());
        line(out, "石嘴山银行笔数", bean.getShiZuiShanBankCount());
        line(out, "石嘴山银行金额", bean.getShiZuiShanBankSum());
        line(out, "黄河银行笔数", bean.getHuangHeBankCount());
        line(out, "黄河银行金额", bean.getHuangHeBankSum());
        line(out, "邮储银行笔数", bean.getYouChuBankCount());
        line(out, "邮储银行金额", bean.getYouChuBankSum());
        line(out, "民生银行笔数", bean.getMinShengBankCount());
        line(out, "民生银行金额", bean.getMinShengBankSum());
        line(out, "合计笔数", bean.getCountTotal());
        line(out, "合计金额", bean.getTotal());
        line(out, "时间", bean.getCreateTime());
        send(context, address, end(out));
    }

    /**
     * 打印应用自带的二维码图片
     */
    public static void printQRCode(Context context, String address) {
        // Decodes the bundled qr_code drawable and prints it like any other bitmap.
        printBitmap(context, address, BitmapFactory.decodeResource(context.getResources(), R.drawable.qr_code));
    }

    /**
     * 图片按黑白阈值转为光栅位图（GS v 0）打印
     */
    public static void printBitmap(Context context, String address, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are packed eight pixels per byte, rounded up. A 385-pixel-wide image needs 49 bytes
        // per row, and the last byte holds one pixel plus seven blank bits.
        int widthBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        // Reads every pixel once into an array indexed by y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(INIT, 0, INIT.length);
        out.write(ALIGN_CENTER, 0, ALIGN_CENTER.length);
        // The header gives bytes per row and row count, each as a low byte then a high byte. Width
        // 385 gives 49, 0 and height 300 gives 44, 1.
        byte[] header = {0x1D, 0x76, 0x30, 0x00, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)};
        out.write(header, 0, header.length);
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < widthBytes; xByte++) {
                int b = 0;
                // The leftmost pixel of each group goes into the high bit: bit 0 sets 0x80 and bit
                // 7 sets 0x01.
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    // x < width leaves the padding bits past the right edge unset, so they print
                    // white.
                    if (x < width && isBlack(pixels[y * width + x])) {
                        b |= 0x80 >> bit;
                    }
                }
                // write(int) keeps only the low eight bits, which are all that b uses.
                out.write(b);
            }
        }
        // No title is printed here; the image job still ends with the feed.
        send(context, address, end(out));
    }

    private static boolean isBlack(int pixel) {
        // Weighted luminance with weights 299, 587 and 114 per thousand, giving 0 to 255. Pure red
        // gives 76 and prints black; pure green gives 149 and stays white.
        int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        // Pixels at half opacity or less print white whatever their colour, so transparent areas
        // stay blank.
        return Color.alpha(pixel) > 127 && gray < 128;
    }

    private static ByteArrayOutputStream begin(String title) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(INIT, 0, INIT.length);
        out.write(ALIGN_CENTER, 0, ALIGN_CENTER.length);
        out.write(BIG_BOLD, 0, BIG_BOLD.length);
        // A null title prints as an empty title followed by the same two line breaks.
        text(out, (title == null ? "" : title) + "\n\n");
        out.write(NORMAL, 0, NORMAL.length);
        out.write(ALIGN_LEFT, 0, ALIGN_LEFT.length);
        return out;
    }

    private static void line(ByteArrayOutputStream out, String label, String value) {
        // Label and value are joined with a full-width colon.
        text(out, label + "：" + (value == null ? "" : value) + "\n");
    }

    private static void text(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(GBK);
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] end(ByteArrayOutputStream out) {
        // The feed comes after all content; the finished job is then turned into a byte array.
        out.write(FEED, 0, FEED.length);
        return out.toByteArray();
    }

    /**
     * 在子线程中连接打印机并发送
     */
    private static void send(final Context context, final String address, final byte[] data) {
        // Runs off the caller's thread because connect blocks. Each job opens and closes its own
        // connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                BluetoothSocket socket = null;
                try {
                    socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                    // Discovery is cancelled before connecting because an ongoing scan slows the
                    // connection.
                    adapter.cancelDiscovery();
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    // The whole job is written in one call and flushed before the socket is
                    // closed.
                    out.write(data);
                    out.flush();
                } catch (Exception e) {
                    // ToastUtil posts to the main thread, so it can be called from this worker.
                    ToastUtil.show("打印失败，请检查打印机：" + e.getMessage());
                } finally {
                    // socket stays null if getRemoteDevice or socket creation throws, for example
                    // on a malformed address.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }).start();
    }
}
