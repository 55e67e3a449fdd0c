/*
 * Checks the database layer under Robolectric. Every listed entity must round-trip through the
 * DaoSession with all its fields, and SQLManager's queries must select rows by the right columns.
 * The round trip fills each entity reflectively with distinct values, inserts it, clears the
 * session cache and loads it again. It then compares the Gson JSON of the stored and loaded
 * objects.
 */
package com.solbevex.app.db;

import com.google.gson.Gson;
import com.solbevex.app.MyApplication;
import com.solbevex.app.manager.SQLManager;
import com.solbevex.app.newworkflow.db.BusinessNewEntry;
import com.solbevex.app.newworkflow.db.ItemEntry;
import com.solbevex.app.newworkflow.db.NewUploadEntry;
import com.solbevex.app.newworkflow.db.SubjectEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final DaoSession session = MyApplication.getNewInstance().getDaoSession();
    private final SQLManager sqlManager = new SQLManager(MyApplication.getNewInstance());

    /**
     * Gives every persisted field of the entity its own value, so that a column read or bound at
     * another index shows.
     */
    private static <T> T filled(Class<T> type, int seed) throws Exception {
        // Every listed entity needs a declared no-argument constructor, or newInstance throws and
        // the test fails.
        T entity = type.getDeclaredConstructor().newInstance();
        // n grows by one per persisted field, so no two fields share a value. Seed 1 shifts every
        // value by one relative to seed 0, which gives each type a second distinct row.
        int n = seed;
        for (Field field : type.getDeclaredFields()) {
            // Gson by default skips static and transient fields too, so the JSON comparison covers
            // exactly the fields filled here.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> fieldType = field.getType();
            n++;
            if (fieldType == String.class) {
                // For example, with seed 0 a String field that is first in declaration order
                // becomes "<name>-1".
                field.set(entity, field.getName() + "-" + n);
            } else if (fieldType == int.class) {
                field.setInt(entity, n);
            } else if (fieldType == long.class || fieldType == Long.class) {
                // Long-typed fields get n times 1000, e.g. n=3 gives 3000. Other field types keep
                // their defaults.
                field.set(entity, (long) n * 1000);
            } else if (fieldType == boolean.class) {
                // Even n gives true and odd n gives false.
                field.setBoolean(entity, n % 2 == 0);
            }
        }
        return entity;
    }

    @Test
    public void everyEntityReadsBackAsStored() throws Exception {
        List<Class<?>> types = Arrays.asList(TaskInfoEntry.class, PanKuPhotoEntry.class, ItemEntry.class,
                BusinessEntry.class, OldBusinessEntry.class, BusinessNewEntry.class, AnswerEntry.class,
                SubjectEntry.class, RFIDEntry.class, PanKuQingDanEntry.class, QuestionnaireEntry.class,
                NoFinishRemarkEntry.class, FlowEntry.class, UploadEntry.class, NewUploadEntry.class);
        Gson gson = new Gson();
        for (Class<?> type : types) {
            for (int seed : new int[]{0, 1}) {
                Object stored = filled(type, seed);
                session.insert(stored);
                Object dao = session.getDao(type);
                // The DAO class differs per entity, so getKey is looked up by reflection to get
                // the stored object's key.
                Object key = dao.getClass().getMethod("getKey", type).invoke(dao, stored);
                // Clearing the session's cache makes load build a new object from the table row
                // instead of returning the inserted instance.
                session.clear();
                // The type's name is the failure message, so a failure names the entity whose
                // column mapping is off.
                assertEquals(type.getSimpleName(), gson.toJson(stored), gson.toJson(session.load(type, key)));
            }
        }
    }

    @Test
    public void queriesSelectTheirRowsByTheirColumns() {
        TaskInfoEntry task = new TaskInfoEntry();
        task.setTaskNo("T1");
        task.setEmpPhone("138");
        task.setTaskState("执行中");
        // The second insertOrUpdate of the same task, now with step 3, must update its row rather
        // than add one; there are 2 rows, not 3.
        sqlManager.insertOrUpdateTaskInfoEntry(task);
        TaskInfoEntry other = new TaskInfoEntry();
        other.setTaskNo("T2");
        other.setEmpPhone("138");
        other.setTaskState("审核中");
        sqlManager.insertTaskInfoEntry(other);
        task.setStep(3);
        sqlManager.insertOrUpdateTaskInfoEntry(task);
        assertEquals(2, sqlManager.queryAllTaskInfoEntry().size());
        // Both tasks share the phone, but only T1 has the running state.
        List<TaskInfoEntry> running = sqlManager.queryAllTaskInfoEntryByMobileAndState("138", "执行中");
        assertEquals(1, running.size());
        assertEquals(3, running.get(0).getStep());

        PanKuQingDanExtensionEntry car = new PanKuQingDanExtensionEntry();
        car.setTaskNum("T1");
        car.setCarVINid("V1");
        sqlManager.insertPanKuQingDanExtensionEntry(car);
        // The photos link to the car by the id it received on insert.
        sqlManager.insertPanKuPhotoEntry(new PanKuPhotoEntry(null, car.getId(), "T1", "V1", "/a.jpg"));
        sqlManager.insertPanKuPhotoEntry(new PanKuPhotoEntry(null, car.getId(), "T1", "V1", "/b.jpg"));
        // This photo has other ids and must match neither query.
        sqlManager.insertPanKuPhotoEntry(new PanKuPhotoEntry(null, 999L, "T9", "V9", "/c.jpg"));
        assertEquals(2, sqlManager.queryAllPanKuPhotoEntry("V1").size());
        assertEquals(2, sqlManager.queryAllPanKuPhotoEntryByTaskNum("T1").size());
        // The extension's photo list is resolved through that id and holds both of its photos.
        assertEquals(2, sqlManager.queryPankuQingDanExtensionByTaskNo("T1").get(0).getPanKuPhotoEntryList().size());

        ItemEntry item = new ItemEntry(null, "1", "I1", "A", "0", "S1", "T1");
        sqlManager.insertMultItemEntryData(Collections.singletonList(item));
        // Same title id S1 but a different task, so only the title-and-task query separates the
        // two items.
        sqlManager.insertMultItemEntryData(Collections.singletonList(new ItemEntry(null, "1", "I2", "B", "0", "S1", "T2")));
        assertEquals("I1", sqlManager.queryAllItemEntryByTitleIdAndTaskNo("S1", "T1").get(0).getItemId());
        assertEquals(2, sqlManager.queryAllItemEntryByTitleId("S1").size());

        RFIDEntry tag = new RFIDEntry(null, "1", "T1", "V1", "VIN1", "", null, null, null, "E2", "", "", "", 1, 0);
        sqlManager.insertMultRFIDEntry(Arrays.asList(tag,
                new RFIDEntry(null, "2", "T1", "V2", "VIN2", "", null, null, null, null, "", "", "", 0, 1)));
        // The two tags swap their last two numbers, so each query must read its own column to pick
        // only one tag.
        assertEquals("V1", sqlManager.queryAllRFIDEntryByBondStateAndTaskNum(1, "T1").get(0).getCarVINid());
        assertEquals("V2", sqlManager.queryAllRFIDEntryByTaskNumAndMatching(1, "T1").get(0).getCarVINid());
    }
}
