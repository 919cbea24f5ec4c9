/*
 * Obtains one location fix for a caller. The constructor seeds mGPS with the last known GPS
 * location. getLocal then registers linked listeners on the network and GPS providers. Each
 * incoming fix is judged by isBetterLocation against mGPS and replaces it only if better. The
 * callback always gets mGPS, which may be an earlier fix. mGPS is shared by every listener and
 * every getLocal call on this helper.
 */
package helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import obj.CApplication;

public class GPSHelper {
    private Context context;
    private LocationManager mLocationManager;
    /**
     * Best fix so far, kept across calls. It is null when no last known GPS location exists.
     */
    private Location mGPS;

    public GPSHelper(Context context){
        this.context = context;
        init();
    }

    private void init(){
        // Both this lookup and the requestLocationUpdates calls in getLocal throw
        // SecurityException without location permission, and neither catches it.
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void getLocal(OnLocaledCallback callback){
        MyLocationListner locationListner = new MyLocationListner(callback);
        // Long.MAX_VALUE for both time and distance holds back repeat updates. One listener is
        // registered for the network provider and one for GPS; the first fix from either removes
        // both, so the callback runs once.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Long.MAX_VALUE, (float) Long.MAX_VALUE, locationListner);

        // The two listeners point at each other before the GPS one is registered, so whichever
        // fires first can remove both.
        MyLocationListner locationListener = new MyLocationListner(callback);
        locationListner.other = locationListener;
        locationListener.other = locationListner;
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Long.MAX_VALUE, (float) Long.MAX_VALUE, locationListener);
    }

    private class MyLocationListner implements LocationListener {
        OnLocaledCallback callback;
        MyLocationListner other;

        public MyLocationListner(OnLocaledCallback callback){
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                // If the new fix is not better, the callback below still gets the older mGPS. This
                // happens, for example, when the new fix is 40 s older.
                if (isBetterLocation(location, mGPS)) {
                    mGPS = location;
                }

                // A null callback is allowed, and the removal logic still runs.
                if (callback != null)
                    callback.localed(mGPS);
                // This listener and its sibling are removed only while a location permission is
                // granted; otherwise they stay registered.
                if (ActivityCompat.checkSelfPermission(CApplication.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(CApplication.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.removeUpdates(this);
                    if (other != null)
                        mLocationManager.removeUpdates(other);
                }
            }catch (Exception e){
                // If the callback throws, it is caught here before removeUpdates, so both
                // listeners stay registered.
                e.printStackTrace();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        @Override
        public void onProviderEnabled(String provider) {

        }
        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * 30 000 ms, meaning fixes within 30 s of each other are compared on accuracy.
     */
    private static final int CHECK_INTERVAL = 1000 * 30;
    protected boolean isBetterLocation(Location location, Location currentBestLocation)
    {
        boolean isBetterLocation = false;
        // With no earlier fix, any new fix is accepted.
        if (currentBestLocation == null)
        {
            isBetterLocation = true;
        }
        else
        {
            // With the new fix 45 s newer, timeDelta is 45000, above 30000, so it wins whatever
            // its accuracy. At 40 s older it loses.
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
            boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer)
            {
                isBetterLocation = true;
            }
            else if (isSignificantlyOlder)
            {
                isBetterLocation = false;
            }
            else
            {

                // Accuracy is a radius in metres, so smaller is better. The int cast truncates, so
                // 10.7 against 10.2 gives 0 and counts as equal.
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                // A fix 10 s newer from the same provider and 150 m worse is still accepted. At
                // 250 m worse, or from another provider, it is rejected.
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
                if (isMoreAccurate)
                {
                    isBetterLocation = true;
                }
                else if (isNewer && !isLessAccurate)
                {
                    isBetterLocation = true;
                }
                else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
                {
                    isBetterLocation = true;
                }
            }
        }
        return isBetterLocation;
    }

    private boolean isSameProvider(String provider1, String provider2)
    {
        // Two null providers count as the same provider.
        if (provider1 == null)
        {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public interface OnLocaledCallback{
        void localed(Location location);
    }
}
