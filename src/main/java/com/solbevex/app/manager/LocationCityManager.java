/*
 * Obtains a device location through the AMap location SDK and formats it as one GPS-and-address
 * string. The Handler constructor immediately requests one high-accuracy fix, and
 * onLocationChanged posts the formatted text, or an error description, to that Handler as
 * Message.obj. The Activity constructor instead supports initLocation, which asks for location
 * permission, starts a one-shot request and returns a summary built at once from the client's last
 * known location. Only this second path updates the latitude and longitude fields read by the
 * getters.
 */
package com.solbevex.app.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solbevex.app.MyApplication;
import com.solbevex.app.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类Description:定位管理
 */

public class LocationCityManager implements AMapLocationListener {
    private  String TAG = LocationCityManager.class.getSimpleName();
    private Activity activity;
    private Handler mHandler;
    /**
     * Latest text built by onLocationChanged; starts empty and is replaced on every callback.
     */
    private String gpsInfo="";
    public LocationCityManager(Activity activity) {
        this.activity=activity;
    }

    public LocationCityManager(Handler mHandler){
        this.mHandler=mHandler;
        init();
    }
  /**
   * Each call creates its own client with this object as listener, so every fix arrives at
   * onLocationChanged. The options ask for one high-accuracy fix with address fields and a 10000
   * ms network timeout.
   */
  public void init(){
     AMapLocationClient locationClient = new AMapLocationClient(MyApplication.getNewInstance().getApplicationContext());
      //设置定位回调监听
      locationClient.setLocationListener(this);
      AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
      //设置定位模式为高精度模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //设置单次定位
      mLocationOption.setOnceLocation(true);
      //设置单次定位是否获取最新的精准GPS定位
      mLocationOption.setOnceLocationLatest(true);
      //设置是否返回地址信息
      mLocationOption.setNeedAddress(true);
      //设置"网络请求"超时时间
      mLocationOption.setHttpTimeOut(10000);
      //设置开启缓存
      mLocationOption.setLocationCacheEnable(true);
      //设置签到场景
      mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
      //给定位客户端对象设置定位参数
      if(locationClient != null){
          locationClient.setLocationOption(mLocationOption);
          locationClient.stopLocation();
          locationClient.startLocation();
      }
  }
    /**
     * Set only by getLocationData, so they stay 0.0 until initLocation has obtained a successful
     * location; onLocationChanged uses local variables of the same names.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e(TAG,"定位回调aMapLocation="+aMapLocation);
        // On success the text uses the fix's own timestamp and puts the address on a second line;
        // a null address part is concatenated as the text null.
        if(aMapLocation.getErrorCode()==AMapLocation.LOCATION_SUCCESS) {
            double latitude= aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(aMapLocation.getTime());
            String time = df.format(date);//定位时间
            String province = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            String district = aMapLocation.getDistrict();//区
            String street = aMapLocation.getStreet();
            String streetNum = aMapLocation.getStreetNum();
            String poiName = aMapLocation.getPoiName();
            gpsInfo = "GPS：" +
                    longitude+" "+
                    latitude + " 时间：" +
                    time + "\n" +
                    "地址：" +
                    province + city + district + street + streetNum + poiName;
        }else{
            //定位失败, 将错误信息输出
            Log.e(TAG, "定位错误, ErrCode:"
                    +aMapLocation.getErrorCode()+ ", errInfo:"
                    +aMapLocation.getErrorInfo());
            gpsInfo="定位异常："+aMapLocation.getLocationDetail();
        }
        // The message sets only obj, with what left at 0, so the Handler receives success and
        // failure texts the same way and can tell them apart only by content.
        Message message=new Message();
        message.obj=gpsInfo;
        mHandler.sendMessage(message);
    }

    /**
     * Returns without waiting for the new request: the result is built from getLastKnownLocation,
     * which may be a cached fix, and is an empty string when none exists or it reports an error.
     */
    public String initLocation(){
        PermissionManager permissionManager=new PermissionManager(activity);
        //初始化定位权限管理类
        permissionManager.initLocationPermission();
        final AMapLocationClient client=new AMapLocationClient(activity);
        AMapLocationClientOption option=new AMapLocationClientOption();
        //设置定位一次
        option.setOnceLocation(true);
        client.setLocationOption(option);
        //定位一次后释放
        client.setLocationListener(location -> client.onDestroy());
        //开始定位
        client.startLocation();
        AMapLocation location=client.getLastKnownLocation();
        return getLocationData(location);
    }
    /*获取手机定位数据信息*/
    private String getLocationData(AMapLocation aMapLocation){
        // Stays empty for a null or failed location, so callers can test for the empty string.
        String locationData="";
        if(null != aMapLocation){
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Log.e("manager","aMapLocation="+aMapLocation);
                latitude= aMapLocation.getLatitude();//获取纬度
                longitude = aMapLocation.getLongitude();//获取经度
                // Unlike onLocationChanged, this uses the current clock time rather than the fix
                // time, and the address follows a semicolon instead of a newline.
                String time = DateUtils.getDate("yyyy-MM-dd HH:mm:ss");//定位时间
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();//区
                String street = aMapLocation.getStreet();
                String streetNum = aMapLocation.getStreetNum();
                String poiName = aMapLocation.getPoiName();
                locationData = "GPS：" +
                        longitude+" "+
                        latitude + " 时间：" +
                        time + ";" +
                        "地址：" +
                        province + city + district + street + streetNum + poiName;
            } else {
                //定位失败, 将错误信息输出
                Log.e("activity_bluetooth", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                locationData="";
            }
        }
        return locationData;
    }
}
