package com.telnono.standards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.telnono.standards.Utils.location.GDLocationUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void callPhoneAsksForThePermissionFirstAndThenCalls() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "callPhone", "10086");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Start.call(activity, "callPhone", "10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void getLocationInfoGivesTheLastFixOrNothingBeforeOne() throws Exception {
        // a new process: the location client is made once per process
        Field single = GDLocationUtils.class.getDeclaredField("gdLocationUtils");
        single.setAccessible(true);
        single.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Start.firstStart(Start.server());
        assertEquals("", Start.call(activity, "getLocationInfo"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Start.waitFor("a fix", () -> !"".equals(Start.call(activity, "getLocationInfo")));
        JSONObject location = new JSONObject((String) Start.call(activity, "getLocationInfo"));
        assertEquals(30.5, Double.parseDouble(location.getString("latitude")), 0.01);
        assertEquals(114.3, Double.parseDouble(location.getString("longitude")), 0.01);
    }
}
