/*
 * Holds process-wide state for the app and sets it up once in onCreate: the singleton reference,
 * package version, screen width, location tracking, the storage-bucket client and a list of
 * tracked activities. The location listener updates bdLocation, locInfo and cityInfo in place, so
 * screens that read these fields see the latest fix without subscribing. Activities registered
 * through addAct can be finished together by clearAct, which doLoginTimeOut uses before sending
 * the user back to the login screen.
 */
package com.misarix.coach;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.misarix.coach.act.LoginAct;
import com.misarix.coach.data.datainfo.CityInfo;
import com.misarix.coach.data.datainfo.LocInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareturn.CommenRet;
import com.misarix.coach.data.datareturn.UserInfo;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned at the start of onCreate, so getInstance returns null before the application has
     * been created.
     */
    private static MyApplication myApplication;

    /**
     * Width of the default display in pixels, read once in onCreate; it stays 0 until then.
     */
    public int widthPX = 0;

    public LocationClient mLocationClient;
    /**
     * Built at field initialization so it already exists when onCreate registers it with the
     * location client.
     */
    public BDLocationListener myListener = new MyLocationListener();

    public LocInfo locInfo = new LocInfo();
    public BDLocation bdLocation = new BDLocation();
    /**
     * Default city used until a location callback delivers a non-empty city code, which then
     * overwrites only citycode and leaves the name unchanged.
     */
    public CityInfo cityInfo = new CityInfo(179, "杭州市");
    public UserInfo userInfo = new UserInfo();
    public CommenRet commenRet = new CommenRet();

    private int versionCode;
    private String versionName;

    public static MyApplication getInstance() {
        return myApplication;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Login is judged only by userid: any positive id counts as logged in, while 0 or a negative
     * id counts as logged out.
     */
    public boolean isLogin() {
        if (userInfo.userid > 0)
            return true;
        return false;
    }

    /**
     * Created in onCreate, so addAct, removeAct and clearAct must not run before the application
     * is created.
     */
    private List<Activity> acts;

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so the later steps of onCreate, and anything they trigger, can already
        // reach the instance through getInstance.
        myApplication = this;

        acts = new ArrayList<>();

        setVersionInfo();

        // user info
        StrUtil.setUserInfo(userInfo);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        widthPX = dm.widthPixels;

        // 定位相关
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // 5 * 60 * 1000 = 300000 ms, so a fix is requested every five minutes, with address lookup
        // switched on.
        option.setScanSpan(5 * 60 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);

        SDKInitializer.initialize(getApplicationContext());


        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(this);
        ossService.setGlobalDefaultHostId("oss-cn-hangzhou.aliyuncs.com");
        // In this mode each request is signed on the device by the token generator below, using
        // the key pair held in this class.
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

        // 设置全局默认的Token Generator
        // (仅在ORIGIN_AKSK方式时有效)
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

            @Override
            public String generateToken(String httpMethod, String md5, String type,
                                        String date, String ossHeaders, String resource) {
                // Builds the string to sign: the method, MD5, content type and date each end with
                // a newline, and the OSS headers and resource follow with no separator, for
                // example "PUT\n" + md5 + "\n" + type + "\n" + date + "\n" + headers + resource.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;
                return OSSToolKit.generateToken(accessKey, secretKey, content);
            }
        });
        // 初始化一个OSSBucket  设置bucketname
        sampleBucket = ossService.getOssBucket("enjoyorsport");

        // 设置权限
        sampleBucket.setBucketACL(AccessControlList.PRIVATE);

        // 设置OSSBucket所在IDC地点
        sampleBucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
    }

    private static final String accessKey = "YOUR_ACCESS_KEY";

    // 鉴权密钥Secret
    private static final String secretKey = "YOUR_SECRET_KEY";

    public OSSService ossService;

    public OSSBucket sampleBucket;

    /**
     * If the package lookup fails, the error is only printed, versionCode stays 0 and versionName
     * stays null.
     */
    public final void setVersionInfo() {
        PackageInfo packageInfo;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null fix replaces bdLocation and copies latitude and longitude into locInfo. The
     * address is taken only from network fixes, so after a GPS fix locInfo.address keeps its
     * previous value.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null) {
                bdLocation = location;
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                locInfo.lat = location.getLatitude();
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                locInfo.lon = location.getLongitude();
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 单位：公里每小时
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 获取卫星数
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());// 获取地址信息
                    locInfo.address = location.getAddrStr();
                }
                sb.append("\n" + location.getCityCode()+" "+location.getCity()+" "+location.getProvince());
                // The city code string is parsed to an int only when it is non-empty, so the
                // default city code survives fixes that carry no code.
                if(!StrUtil.isEmpty(location.getCityCode())) {
                    cityInfo.citycode = Integer.parseInt(location.getCityCode());
                }
                LOG.D(sb.toString());
            }
        }

    }

    /**
     * 加入Activity
     *
     * @param act
     */
    public final void addAct(Activity act) {
        // No duplicate check, so the same activity can be tracked twice.
        acts.add(act);
    }

    /**
     * 移除Activity
     *
     * @param act
     */
    public final void removeAct(Activity act) {
        // Removes only the first matching entry, and finishes the activity even when it was never
        // tracked.
        acts.remove(act);
        if (null != act) {
            act.finish();
        }
    }

    /**
     * 清理Activity
     */
    public final void clearAct() {
        for (Activity act : acts) {
            if (null != act) {
                act.finish();
            }
        }
        // Emptied only after every tracked activity has been finished, so the list holds no
        // finished activities afterwards.
        acts.clear();
    }

    /**
     * 账号登录超时
     */
    public final void doLoginTimeOut() {
        clearAct();
        Intent intent = new Intent(this, LoginAct.class);
        PassInfo passInfo = new PassInfo();
        passInfo.type = 1;
        intent.putExtra("PassInfo", passInfo);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
