/*
 * Inserts a tb_column row through DBAdapter and reads its URL back by column name through
 * InterfaceUrl.getInterUrl. A name with no row gives null. The last check expects the adapter to
 * be closed after those lookups, although the test never closes it itself.
 */
package com.nornezo.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.nornezo.platform.bean.InterfaceUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void anInterfaceUrlInsertedIsLookedUpByItsName() {
        Context context = RuntimeEnvironment.getApplication();
        DBAdapter db = DBAdapter.getInstance(context).open();
        ContentValues column = new ContentValues();
        column.put("column_name", InterfaceUrl.SEARCH_NAME);
        column.put("column_url", "http://example.com/search");
        // insert returns the new row id, which is above zero on success.
        assertTrue(db.insert("tb_column", column) > 0);

        assertEquals("http://example.com/search", InterfaceUrl.getInterUrl(new DBUtil(context), InterfaceUrl.SEARCH_NAME));
        assertNull(InterfaceUrl.getInterUrl(new DBUtil(context), InterfaceUrl.COMMENT_NAME));
        assertFalse(db.isOpen());
    }
}
