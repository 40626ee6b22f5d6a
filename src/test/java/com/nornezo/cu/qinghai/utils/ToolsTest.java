/*
 * Tests the static Tools helpers that turn server models into what the screens use. These cover
 * poster and media-source choice, converting history and favourite replies, the mobile-number
 * check, and a booking round trip between a guide entry, a Schedule and a Content. Each test
 * builds small models in place. bookingRoundTrip reads the clock, so its programme times are set
 * relative to now.
 */
package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.nornezo.cu.qinghai.bean.CollectionListItem;
import com.nornezo.cu.qinghai.model.CollectDO;
import com.nornezo.cu.qinghai.model.LiveProgramDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.MediaFile;
import com.nornezo.sdk.models.item.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * Builds an ImageFile with only a type and a URL, which are the two fields getImageUrl is
     * tested on.
     */
    private static ImageFile image(String type, String url) {
        ImageFile f = new ImageFile();
        f.setType(type);
        f.setUrl(url);
        return f;
    }

    /** Posters take the first type present in the caller's order of preference. */
    @Test
    public void imageTypePreference() {
        List<ImageFile> images = new ArrayList<>();
        images.add(image("1", "http://img/1"));
        images.add(image("2", "http://img/2"));
        // Type "3" is absent, so "2" wins because it comes next in the argument order, even though
        // type "1" is first in the list.
        assertEquals("http://img/2", Tools.getImageUrl(images, "3", "2", "1").getUrl());
        assertEquals("http://img/1", Tools.getImageUrl(images, "1", "2", "3").getUrl());
        // When no preferred type is present, the result is null rather than some other image.
        assertNull(Tools.getImageUrl(images, "8", "7", "5"));
        assertNull(Tools.getImageUrl(null, "3", "2", "1"));
    }

    /** The player takes the HD source when it has a URL, else the first source with one. */
    @Test
    public void mediaFileChoice() {
        List<MediaFile> files = new ArrayList<>();
        // This HD entry (type "2") has no URL, so it is passed over and the SD source is chosen.
        files.add(media("2", null));
        files.add(media("1", "http://v/sd.m3u8"));
        assertEquals("http://v/sd.m3u8", Tools.findMediaFile(files).getUrl());
        // Once an HD entry with a URL exists, it wins even though it sits after the SD one in the
        // list.
        files.add(media("2", "http://v/hd.m3u8"));
        assertEquals("http://v/hd.m3u8", Tools.findMediaFile(files).getUrl());
        assertNull(Tools.findMediaFile(new ArrayList<MediaFile>()));
    }

    private static MediaFile media(String type, String url) {
        MediaFile f = new MediaFile();
        f.setType(type);
        f.setUrl(url);
        return f;
    }

    /** History and favourite replies become the rows the lists show, grouped by day. */
    @Test
    public void historyAndFavouriteConversion() {
        // The second entry has only content_id, to show the defaults used for fields the reply
        // leaves out.
        String reply = "{\"list\":[{\"history_id\":\"7\",\"collection_id\":\"9\",\"content_id\":\"c2\","
                + "\"content_name\":\"Ep 2\",\"parent_content_id\":\"s1\",\"column_id\":\"f1\",\"icon\":\"http://i\","
                + "\"createtime\":\"2016-12-05 20:15:00\",\"content_type\":\"电视剧\",\"content_sequence\":\"2\","
                + "\"content_length\":2700,\"content_progress\":900},{\"content_id\":\"m1\"}]}";
        CollectionListItem item = new Gson().fromJson(reply, CollectionListItem.class);
        List<PlayHistoryDO> history = Tools.changeList(item.getList());
        PlayHistoryDO h = history.get(0);
        assertEquals("7", h.history_id);
        assertEquals("c2", h.cid);
        assertEquals("s1", h.parent_folder_code);
        assertEquals("f1", h.folder_code);
        // content_sequence "2" becomes the int episode 2.
        assertEquals(2, h.episode);
        // createtime "2016-12-05 20:15:00" is cut to its day, "2016-12-05", which is the key rows
        // are grouped by.
        assertEquals("2016-12-05", h.date_time);
        assertEquals(900, h.current_time);
        assertEquals(2700, h.duration);
        // A missing sequence gives episode -1, and a missing content_type gives an empty type.
        assertEquals(-1, history.get(1).episode);
        assertEquals("", history.get(1).type);
        List<CollectDO> favourites = Tools.changeCollectionList(item.getList());
        assertEquals("9", favourites.get(0).collection_id);
        assertEquals("Ep 2", favourites.get(0).name);
        // A null list gives an empty result, not null.
        assertTrue(Tools.changeList(null).isEmpty());
    }

    @Test
    public void mobileNumberCheck() {
        // An 11-digit number starting 13 passes. A second digit of 2, ten digits, or a letter each
        // fail.
        assertTrue(Tools.isMobileNO("13812345678"));
        assertFalse(Tools.isMobileNO("12812345678"));
        assertFalse(Tools.isMobileNO("1381234567"));
        assertFalse(Tools.isMobileNO("1381234567a"));
    }

    /**
     * A booking made from a guide entry and the stored booking share one alarm id, turn back into
     * the channel and programme, and know whether they are on air.
     */
    @Test
    public void bookingRoundTrip() {
        long now = System.currentTimeMillis();
        LiveProgramDO program = new LiveProgramDO();
        // The programme starts one minute ago, written as the guide writes it: date as yyyyMMdd
        // and time as HHmmss.
        program.beginDateString = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now - 60000));
        program.beginTimeString = new SimpleDateFormat("HHmmss", Locale.US).format(new Date(now - 60000));
        // The duration is read in seconds. Starting 60 s ago with 3600 s, the programme is still
        // on air. With 30 s it ended 30 s ago.
        program.duration = "3600";
        program.nameSchedule = "News & Weather";
        program.nameTVStation = "Channel 1";
        program.code = "ch1";
        program.tags = "live1";
        Schedule schedule = Tools.changeToSchedule(program);
        assertEquals("News & Weather", schedule.getName());
        assertEquals(program.beginTimeString, schedule.getBegin_time());
        // The alarm id built from the guide entry matches the one built from the stored Schedule,
        // so either one finds the same booking.
        assertEquals(Tools.createID(program), Tools.createID(schedule));
        Content content = Tools.changeToContent(program);
        assertEquals("ch1", content.getCode());
        assertEquals("Channel 1", content.getName());
        assertEquals("live1", content.getTags());

        // The play state is 0 while on air, -1 once ended and 1 before the start. The 20991231
        // date gives the not-yet-started case.
        assertEquals(0, Tools.getPlayState(program));
        program.duration = "30";
        assertEquals(-1, Tools.getPlayState(program));
        program.beginDateString = "20991231";
        assertEquals(1, Tools.getPlayState(program));
    }
}
