/*
 * Checks that LiveProgramDO bookings round-trip through an xUtils DbUtils database opened as
 * "xUtils.db" version 6. Saving assigns ids, and a station-and-time query returns bookings later
 * today or on a later day. A delete keyed on all identifying columns removes exactly one booking.
 */
package com.nornezo.cu.qinghai.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookings stored and read the way the live detail page and the bookings page do. */
@RunWith(RobolectricTestRunner.class)
public class LiveProgramDOStoreTest {
    /**
     * Dates and times are plain integers, and the query compares them numerically.
     */
    private static final int TODAY = 20261212;
    private static final int NOW = 1200;

    private static LiveProgramDO booking(String station, int date, int time, String name) {
        LiveProgramDO p = new LiveProgramDO();
        p.nameTVStation = station;
        p.beginDate = date;
        p.beginTime = time;
        p.nameSchedule = name;
        p.code = "c1";
        return p;
    }

    /**
     * Matches the station AND either (beginDate == TODAY and beginTime > NOW) or beginDate >
     * TODAY. For the saved rows, News at 1830 and Film on the next day match, Morning at 900 is
     * too early, and Late belongs to another station.
     */
    private static List<LiveProgramDO> upcoming(DbUtils db, String station) throws Exception {
        return db.findAll(Selector.from(LiveProgramDO.class).where("nameTVStation", "=", station)
                .and(WhereBuilder.b("beginDate", "=", TODAY).and("beginTime", ">", NOW)
                        .or("beginDate", ">", TODAY)));
    }

    @Test
    public void bookingsAreSavedQueriedAndDeleted() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "xUtils.db", 6, null);
        db.configAllowTransaction(true);
        // On an empty table findAll gives null rather than an empty list.
        assertNull(db.findAll(Selector.from(LiveProgramDO.class).where("beginDate", "=", TODAY)));

        // The quote in the station name checks that values reach SQL without breaking the
        // statement.
        String station = "Station 'One'";
        LiveProgramDO later = booking(station, TODAY, 1830, "News");
        db.save(later);
        db.save(booking(station, TODAY, 900, "Morning"));
        db.save(booking(station, TODAY + 1, 800, "Film"));
        db.save(booking("Other", TODAY, 2000, "Late"));
        // save writes the generated id back into the saved object.
        assertTrue(later.id > 0);

        List<LiveProgramDO> found = upcoming(db, station);
        assertEquals(2, found.size());
        assertEquals("News", found.get(0).nameSchedule);
        assertEquals(1830, found.get(0).beginTime);
        assertEquals(later.id, found.get(0).id);
        assertEquals("Film", found.get(1).nameSchedule);

        // Every column that identifies a booking is named, so Morning, which shares the same
        // station and date, survives.
        db.delete(LiveProgramDO.class, WhereBuilder.b("beginDate", "=", TODAY).and("beginTime", "=", 1830)
                .and("nameSchedule", "=", "News").and("code", "=", "c1").and("nameTVStation", "=", station));
        assertEquals(1, upcoming(db, station).size());
        // Two rows remain for TODAY: Morning and Late.
        assertEquals(2, db.findAll(Selector.from(LiveProgramDO.class).where("beginDate", "=", TODAY)).size());
    }
}
