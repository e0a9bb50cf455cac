// Stand-in for the Baidu location SDK's LocationClient: after start() it reads this machine's
// location setting (properties file named by the system property "location.file", default
// stubs/location.properties) and hands the fix to the listeners on the main thread, at once and
// then every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readFix();
            if (location != null) {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Starting an already started client does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    /** The current fix from the setting file, or null if there is no such file. */
    private BDLocation readFix() {
        Properties p = new Properties();
        File file = new File(System.getProperty("location.file", "stubs/location.properties"));
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            return null;
        }
        BDLocation loc = new BDLocation();
        loc.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // A setting file without latitude or longitude makes parseDouble throw on the main thread.
        loc.latitude = Double.parseDouble(p.getProperty("latitude"));
        loc.longitude = Double.parseDouble(p.getProperty("longitude"));
        loc.radius = Float.parseFloat(p.getProperty("radius", "0"));
        if (option.needAddress) {
            loc.addrStr = p.getProperty("address");
            loc.cityCode = p.getProperty("citycode");
            loc.city = p.getProperty("city");
            loc.province = p.getProperty("province");
        }
        loc.locType = loc.addrStr != null ? BDLocation.TypeNetWorkLocation : BDLocation.TypeGpsLocation;
        return loc;
    }
}
