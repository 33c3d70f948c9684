/*
 * Holds a single AMap location client that starts periodic high-accuracy fixes once initLocation
 * has been called. The private listener copies each fix into shared fields, and the getters read
 * those fields. Before the first callback, the getters return 0.0 or null.
 */
package com.telnono.standards.Utils.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GDLocationUtils {
    private static GDLocationUtils gdLocationUtils;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static GDLocationUtils getGdLocationUtils() {
        if (gdLocationUtils == null) {
            synchronized (GDLocationUtils.class) {
                if (gdLocationUtils == null) {
                    gdLocationUtils = new GDLocationUtils();
                }
            }
        }
        return gdLocationUtils;
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The privacy flags are set on every call, but the client is only built when none exists yet.
     * Repeat calls therefore do not restart or reconfigure location.
     */
    public void initLocation(Context context) {
        //初始化client
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            if (mLocationClient==null) {
                mLocationClient = new AMapLocationClient(context);
                //设置定位回调监听
                mLocationClient.setLocationListener(new MyLocationListener());
                //初始化AMapLocationClientOption对象
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(5000);
                mLocationClient.setLocationOption(mLocationOption);
                // Stopping before starting lets the client begin from a stopped state with the
                // option set above.
                stopLocation();
                startLocation();
            }

        } catch (Exception e) {
            // Any failure is only printed. mLocationClient may then hold a client that was never
            // started, and a later initLocation will not retry, because the client is no longer
            // null.
            e.printStackTrace();
        }
    }

    public void startLocation() {
        if(mLocationClient!=null){
            mLocationClient.startLocation();// 启动定位
        }
    }

    public void stopLocation() {
        if(mLocationClient!=null){
            // 停止定位
            mLocationClient.stopLocation();
        }
    }

    private AMapLocation aMapLocation;

    /**
     * Runs on each fix from the client. It overwrites the fix, the latitude, the longitude and the
     * address together, so the getters always reflect the latest callback.
     */
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            GDLocationUtils.this.aMapLocation = aMapLocation;
            latitude = aMapLocation.getLatitude();//获取纬度
            longitude = aMapLocation.getLongitude();//获取经度
            address = aMapLocation.getAddress();//获取详细地址描述
        }
    }
    private double latitude;
    private double longitude;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public AMapLocation getMapLocation() {
        return aMapLocation;
    }
}
