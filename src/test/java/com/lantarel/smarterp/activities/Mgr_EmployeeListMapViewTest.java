/*
 * Opens Ravi Kumar's map screen and checks that it still loads his last location into `dutyList`
 * when no map is available.
 */
package com.lantarel.smarterp.activities;

import com.lantarel.smarterp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeListMapViewTest extends TeamViewTestBase {

    /** Without Google Play services the map never becomes ready: the screen still fetches the last location for it. */
    @Test
    public void theMapScreenFetchesTheReporteesLastLocation() throws Exception {
        // The test stores a 09:10 check-in and an 11:40 automatic check-in. The expectation is one
        // entry carrying the 11:40 values, i.e. the later record only.
        server.store("checkin", "101", form("time", todayAt("09:10"), "LatLong", "18.5204,73.8567", "_batteryStatus", "80%"));
        server.store("autoCheckin", "101", form("time", todayAt("11:40"), "LatLong", "18.5590,73.7868",
                "addresss", "Hinjewadi Phase 1, Pune", "_batteryStatus", "64%"));

        Mgr_EmployeeMapView map = openReportee(Mgr_EmployeeListMapView.class, R.id.rv_maplist_mgr, "Ravi Kumar", Mgr_EmployeeMapView.class);
        // `dutyList` is read straight off the activity and waited for, since it is filled in after
        // the screen opens.
        assertTrue(idleUntil(() -> map.dutyList != null));
        assertEquals(1, map.dutyList.size());
        // One string joins name, lat/long, battery, address and time, so a mismatch in any field
        // shows all five side by side.
        assertEquals("Ravi Kumar|18.5590,73.7868|64%|Hinjewadi Phase 1, Pune|" + todayAt("11:40"),
                map.dutyList.get(0).getFullName() + "|" + map.dutyList.get(0).getLatlong() + "|" + map.dutyList.get(0).getBatterystatus()
                        + "|" + map.dutyList.get(0).getLocation() + "|" + map.dutyList.get(0).getDateTimeIn());
    }
}
