package ru.telvolin.connect.helpers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.Date;

import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.task.TimerManager;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.logic.controllers.ControllerApi;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

/**
 * Static holder for location reporting. Fused-provider updates refresh lastLocation, and a
 * TimerManager task per id sends the current location every intervalSend ms. All state is
 * class-wide, so every task shares one sender and one lastLocation.
 */
public class HelperLocation {

    private static final String TAG = "HelperLocation";
    private static final String LISTENER = "LocationListener";
    protected static final int REQUEST_GOOGLE_PLAY_SERVICES = 2018;

    private static volatile ITaskResult<Location> sender;
    private static volatile Long lastSendTime;
    private static volatile Location lastLocation;
    private static volatile boolean waitRequestServices;

    /**
     * Both values are in milliseconds: 20000 means fused updates every 20 s, and 60000 means a
     * send every 60 s. intervalSend is divided by 1000 before UtilDate.isExpired, which takes
     * seconds (60).
     */
    private static Integer intervalUpdate = 20000;
    private static Integer intervalSend = 60000;

    /**
     * Without location permission nothing happens at all, not even registering the pause and
     * resume listener.
     */
    public static void initLocationSender(ActivityMain activityMain) {
        if(HelperPermissions.hasLocationPermissions(activityMain)) {
            if(checkGooglePlayServices(activityMain, true)) {
                startLocationListener(activityMain);
            } else {
                // Play Services may be fixable through the dialog just shown. The flag lets
                // onActivityResultGooglePlayServices start the listener once the user comes back
                // with RESULT_OK.
                waitRequestServices = true;
            }

            activityMain.addListener(LISTENER, (event, object) -> {
                switch (event) {
                    case onPause:
                        // Pause only stops the LISTENER send timer; the fused updates requested in
                        // startLocationUpdates are not removed here.
                        TimerManager.deleteTask(LISTENER);
                        break;

                    case onResume:
                        // existTask keeps resume from adding a second timer while one runs.
                        // request=false means resume never shows the Play Services dialog again.
                        if(ControllerAuth.INSTANCE.isAuth() && !TimerManager.existTask(LISTENER)) {
                            if(checkGooglePlayServices(activityMain, false)) {
                                startLocationListener(activityMain);
                            }
                        }
                        break;
                }
            });
        }
    }

    public static void addLocationSender(Activity activity, String taskId) {
        startLocationListener(activity, taskId);
    }
    public static void removeLocationSender(String taskId) {
        TimerManager.deleteTask(taskId);
    }

    /**
     * @return true if was request result. Result will return in {@link #startLocationListener(Activity, String)}
     */
    public static boolean onActivityResultGooglePlayServices(Activity activity, int requestCode, int resultCode) {
        // Returns true for this request code even when the user cancelled, so the caller treats
        // the result as handled.
        if(requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            if(resultCode == Activity.RESULT_OK) {
                if(waitRequestServices) {
                    waitRequestServices = false;
                    startLocationListener(activity);
                }
            }

            return true;
        }

        return false;
    }

    private static void startLocationListener(Activity activity) {
        startLocationListener(activity, LISTENER);
    }
    private static void startLocationListener(Activity activity, String taskId) {
        // send location result
        sender = location -> ControllerApi.INSTANCE.updateLocation(location, () -> lastSendTime = new Date().getTime());

        // do init send
        if(lastSendTime == null || UtilDate.isExpired(lastSendTime, intervalSend / 1000)) {
            getLocation(activity, sender);
        }

        // listen location changes
        startLocationUpdates(activity, intervalUpdate);

        // timer for send location
        TimerManager.addTask(taskId,
            intervalSend,
            taskName ->
            getLocation(activity, sender));
    }

    /**
     * Fallback order is fused last location, then LocationManager, then the cached lastLocation.
     * Only the first two refresh the cache, and if all are null, result is never called.
     */
    protected static void getLocation(Activity activity, ITaskResult<Location> result) {
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation()
            .addOnSuccessListener(location -> {
                if(location == null) {
                    location = getLocationFromLocationManager(activity);
                    if(location != null) {
                        result.result(location);
                        HelperLocation.lastLocation = location;
                    } else if(HelperLocation.lastLocation != null) {
                        result.result(HelperLocation.lastLocation);
                    }
                } else {
                    result.result(location);
                    HelperLocation.lastLocation = location;
                }
            })
            .addOnFailureListener(e -> e.printStackTrace());
    }

    /**
     * @return true if Play Services supported
     */
    protected static boolean checkGooglePlayServices(Activity activity, boolean request) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();


        int statusCode = availability.isGooglePlayServicesAvailable(activity);
        if(statusCode != ConnectionResult.SUCCESS) {
            // Any status other than SUCCESS returns false. The dialog is shown only when request
            // is true and the error is user-resolvable.
            if(request && availability.isUserResolvableError(statusCode)) {
                availability.getErrorDialog(activity, statusCode, REQUEST_GOOGLE_PLAY_SERVICES).show();
            }

            return false;
        }

        return true;
    }

    private static void startLocationUpdates(Context context, int interval) {
        LocationRequest locationReq = new LocationRequest();
        locationReq.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationReq.setInterval(interval);
        // The fastest interval equals the interval, so fixes are not delivered more often than
        // every 20 s.
        locationReq.setFastestInterval(interval);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(locationReq);
        LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(
            locationReq,
            new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Location location = locationResult != null ? locationResult.getLastLocation() : null;
                    if(location != null) {
                        // send last location if it's first
                        if(HelperLocation.lastLocation == null) {
                            HelperLocation.sender.result(location);
                        }

                        HelperLocation.lastLocation = location;
                    }
                }
            },
            Looper.myLooper());
    }

    public static Location getLocationFromLocationManager(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is read only when its provider is enabled, while the network last-known fix is read
        // regardless. Returns null if neither has a fix.
        Location location = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if(location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }
}
