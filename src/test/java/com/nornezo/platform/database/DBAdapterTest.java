package com.nornezo.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void aRowInsertedIsQueriedBackAndADeletedColumnTakesItsPrograms() {
        DBAdapter db = DBAdapter.getInstance(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.isOpen());
        ContentValues column = new ContentValues();
        column.put("column_name", "电影");
        column.put("column_url", "http://example.com/movies");
        long id = db.insert("tb_column", column);
        assertTrue(id > 0);
        ContentValues program = new ContentValues();
        program.put("column_id", id);
        program.put("program_id", "p1");
        db.insert("tb_program", program);

        Cursor c = db.query("tb_column", new String[] {"column_url"}, "column_name=?", new String[] {"电影"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("http://example.com/movies", c.getString(0));
        c.close();

        assertEquals(1, db.delete("tb_column", "column_id=?", new String[] {String.valueOf(id)}));
        c = db.query("SELECT COUNT(*) FROM tb_program", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        db.close();
    }
}
