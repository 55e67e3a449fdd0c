/*
 * Calls SqlPlugin and StocktakingPlugin through a fresh WebFront with no back end. insertTaskData
 * loads a built-in sample task and gives no synchronous answer. Its twenty cars are stored
 * unphotographed under the sample's own task number, not the "T9" passed. doTask and
 * StocktakingPlugin's empty action send no result.
 */
package com.solbevex.app.plugin;

import com.solbevex.app.WebFront;
import com.solbevex.app.db.PanKuQingDanEntry;
import com.solbevex.app.manager.SQLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SqlPluginTest {
    @Test
    public void insertTaskDataStoresTheTwentyCarsOfTheSampleTask() throws Exception {
        WebFront front = new WebFront();
        assertNull(front.call("SqlPlugin", "insertTaskData", "[\"T9\",\"[]\"]"));
        // The second argument 0 selects cars with isPhoto 0, so all twenty count as not yet
        // photographed.
        List<PanKuQingDanEntry> cars = new SQLManager(front.activity).queryPanKuQingDanIsPhotoByQueryBuilder("RW1513676599460190", 0);
        assertEquals(20, cars.size());
        assertEquals("白色奥迪S6", cars.get(0).getCarInfo());
    }

    @Test
    public void doTaskAndTheStocktakingPluginsEmptyActionAreHandledWithoutAnAnswer() throws Exception {
        WebFront front = new WebFront();
        // exec returns a call key; an empty results list means the action sent no PluginResult at
        // all.
        assertEquals(0, front.results(front.exec("SqlPlugin", "doTask", "[]")).size());
        assertEquals(0, front.results(front.exec("StocktakingPlugin", "", "[]")).size());
    }
}
