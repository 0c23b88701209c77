package net.calravex.unitynotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AlarmStorageHelperTest {

    @Test
    public void savesListsAndClearsAlarmIds() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmStorageHelper.saveAlarmId(context, 3);
        AlarmStorageHelper.saveAlarmId(context, 5);
        AlarmStorageHelper.saveAlarmId(context, 3);
        assertEquals(new HashSet<>(Arrays.asList(3, 5)), AlarmStorageHelper.getSavedAlarmIds(context));
        AlarmStorageHelper.clearAlarmIds(context);
        assertTrue(AlarmStorageHelper.getSavedAlarmIds(context).isEmpty());
    }
}
