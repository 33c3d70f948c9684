// Stand-in for the zbar scanner (not served here): the text of a scanned code.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    public String content;

    @Override
    public String toString() {
        return content;
    }
}
