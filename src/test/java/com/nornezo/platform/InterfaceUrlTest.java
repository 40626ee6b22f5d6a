package com.nornezo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.nornezo.platform.bean.InterfaceUrl;
import com.nornezo.platform.database.DBAdapter;
import com.nornezo.platform.database.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterfaceUrlTest {

    /** An interface's URL is looked up by its name in the column table; the database is closed after. */
    @Test
    public void looksUpInterfaceUrlByName() {
        DBAdapter db = DBAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
        ContentValues row = new ContentValues();
        row.put("column_name", InterfaceUrl.SEARCH_NAME);
        row.put("column_url", "http://search.example/s");
        db.insert("tb_column", row);
        db.close();

        DBUtil util = new DBUtil(RuntimeEnvironment.getApplication());
        assertEquals("http://search.example/s", InterfaceUrl.getInterUrl(util, InterfaceUrl.SEARCH_NAME));
        assertFalse(util.isOpen());
        assertNull(InterfaceUrl.getInterUrl(util, InterfaceUrl.LOGIN_NAME));
    }
}
