/*
 * Checks that every compiled R constant naming a resource equals the id that the packaged resource
 * table gives that name and type, found through Resources.getIdentifier, and that the installed
 * package's versionName equals BuildConfig.VERSION_NAME.
 */
package com.nornezo.cu.qinghai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Every field of the given R that names a defined resource must be its id in resources.arsc. */
    @Test
    public void givenRMatchesResourcesArsc() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> inner : R.class.getDeclaredClasses()) {
            // R.styleable holds int arrays and attribute indices rather than resource ids, so
            // reading its fields with getInt would not give comparable ids.
            if (inner == R.styleable.class) {
                continue;
            }
            for (Field f : inner.getDeclaredFields()) {
                int actual = res.getIdentifier(f.getName(), inner.getSimpleName(), BuildConfig.APPLICATION_ID);
                // getIdentifier gives 0 when the package defines no resource of that name and
                // type, so such fields are skipped rather than failed.
                if (actual == 0) {
                    continue;
                }
                // Both ids are compared as hex strings, so a mismatch reports them in hexadecimal
                // under the field's full R name.
                assertEquals("R." + inner.getSimpleName() + "." + f.getName(),
                        Integer.toHexString(f.getInt(null)), Integer.toHexString(actual));
                checked++;
            }
        }
        // Without this, the test would pass having compared nothing if every lookup returned 0.
        assertTrue("no resource checked", checked > 0);
        assertEquals(BuildConfig.VERSION_NAME, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(BuildConfig.APPLICATION_ID, 0).versionName);
    }
}
