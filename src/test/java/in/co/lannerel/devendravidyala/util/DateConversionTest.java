/*
 * Checks EduAlertsUtility's three server-date formatters on fixed inputs. It also checks that
 * convertCircularDateTime returns null for null and returns text it cannot parse unchanged. It
 * runs under Robolectric because getInstance takes the application context.
 */
package in.co.lannerel.devendravidyala.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DateConversionTest {

    @Test
    public void serverDatesBecomeReadableAndOtherInputComesBackUnchanged() {
        EduAlertsUtility utility = EduAlertsUtility.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("14 Dec 2026, 10:30 AM", utility.convertCircularDateTime("2026-12-14 10:30:00"));
        assertEquals("Monday, 14 Dec 2026", utility.convertDairyDateTime("2026-12-14 16:00:00"));
        assertEquals("31 Dec 2026", utility.convertFeeInfoDateTime("2026-12-31"));
        assertNull(utility.convertCircularDateTime(null));
        assertEquals("yesterday", utility.convertCircularDateTime("yesterday"));
    }
}
