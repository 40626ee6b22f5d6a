package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Settings come back as text, and an unset one as the "" the start screen compares by
     * identity; the search history starts as an empty list and keeps its order.
     */
    @Test
    public void settingsAndSearchHistory() {
        StoragePreference store = StoragePreference.ShareInstance();
        // assertSame because the caller compares with ==; an equal but distinct "" would break
        // that check.
        assertSame("", store.get("never_stored"));
        // A float is stored as text and has to be parsed back.
        store.put("PLAYER_BRIGHTNESS", 0.5f);
        assertEquals(0.5f, Float.parseFloat(store.get("PLAYER_BRIGHTNESS")), 0f);

        List<String> history = JsonParse.getInstance().parseList(
                PreferencesUtils.getString("searchhistory", "keyword", ""), String.class);
        assertTrue(history.isEmpty());
        history.add("news");
        history.add("drama");
        PreferencesUtils.saveValue("searchhistory", "keyword", JsonParse.getInstance().listToJsonArray(history));
        assertEquals(history, JsonParse.getInstance().parseList(
                PreferencesUtils.getString("searchhistory", "keyword", ""), String.class));
        // Clearing drops the whole "searchhistory" store, so the default comes back.
        PreferencesUtils.clear("searchhistory");
        assertEquals("", PreferencesUtils.getString("searchhistory", "keyword", ""));
    }
}
