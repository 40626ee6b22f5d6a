package com.nornezo.cu.qinghai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.cu.qinghai.bean.Verification;
import com.nornezo.cu.qinghai.model.CollectDO;
import com.nornezo.cu.qinghai.model.LiveProgramDO;
import com.nornezo.cu.qinghai.model.PlayHistoryDO;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;
import com.nornezo.sdk.models.item.MediaFile;
import com.nornezo.sdk.models.item.Schedule;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Helpers the screens share: user-centre credentials, favourites and history rows, image and
 * media choice, live bookings and small checks.
 */
public class Tools {

	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	/** A mainland mobile number: 11 digits starting 13 to 19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private Tools() {
	}

	/** Fresh credentials of the signed-in user for one user-centre request. */
	public static Verification getVerification() {
		// A new object each call, so every request is stamped at that moment; the openId is
		// whatever Constants holds, null included.
		Verification verification = new Verification();
		verification.setApp_key(APP_KEY);
		verification.setApp_secret(APP_SECRET);
		verification.setTimestamp();
		verification.setOpenId(Constants.openId);
		verification.setHashcode();
		return verification;
	}

	/** History rows of the user centre as the app's PlayHistoryDO; null gives an empty list. */
	public static List<PlayHistoryDO> changeList(List<CollectionJsonObj> list) {
		List<PlayHistoryDO> result = new ArrayList<PlayHistoryDO>();
		if (list == null) {
			return result;
		}
		for (CollectionJsonObj obj : list) {
			PlayHistoryDO item = new PlayHistoryDO();
			// Every text field passes through text(), so none is null; parent_folder_code is
			// copied as given and may be null.
			item.history_id = text(obj.getHistory_id());
			item.cid = text(obj.getContent_id());
			item.name = text(obj.getContent_name());
			item.pic = text(obj.getIcon());
			item.folder_code = text(obj.getColumn_id());
			item.parent_folder_code = obj.getParent_content_id();
			item.episode = episode(obj.getContent_sequence());
			// Both come from createtime: "yyyy-MM-dd HH:mm:ss" gives its day text and its ms in
			// the device time zone, 0 when unreadable.
			item.date_time = day(obj.getCreatetime());
			item.time = millis(obj.getCreatetime());
			item.current_time = obj.getContent_progress();
			item.duration = obj.getContent_length();
			item.type = text(obj.getContent_type());
			result.add(item);
		}
		return result;
	}

	/** Favourite rows of the user centre as the app's CollectDO; null gives an empty list. */
	public static List<CollectDO> changeCollectionList(List<CollectionJsonObj> list) {
		List<CollectDO> result = new ArrayList<CollectDO>();
		if (list == null) {
			return result;
		}
		for (CollectionJsonObj obj : list) {
			CollectDO item = new CollectDO();
			item.collection_id = text(obj.getCollection_id());
			item.cid = text(obj.getContent_id());
			item.name = text(obj.getContent_name());
			item.pic = text(obj.getIcon());
			item.folder_code = text(obj.getColumn_id());
			item.parent_folder_code = obj.getParent_content_id();
			item.episode = episode(obj.getContent_sequence());
			item.date_time = day(obj.getCreatetime());
			item.time = millis(obj.getCreatetime());
			item.current_time = obj.getContent_progress();
			item.duration = obj.getContent_length();
			item.type = text(obj.getContent_type());
			result.add(item);
		}
		return result;
	}

	/** Absent texts stay "" as the rows start, since the lists compare them directly. */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** The episode number, -1 when none is given. */
	private static int episode(String sequence) {
		try {
			// Null or non-numeric text throws inside the try and gives -1; " 02 " gives 2.
			return Integer.parseInt(sequence.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The day part of "yyyy-MM-dd HH:mm:ss", under which the lists group their rows. */
	private static String day(String createTime) {
		if (createTime == null) {
			return "";
		}
		int space = createTime.indexOf(' ');
		// Text without a space, or with one at the very start, is kept whole.
		return space > 0 ? createTime.substring(0, space) : createTime;
	}

	private static long millis(String createTime) {
		try {
			// A null text throws here and gives 0 like an unreadable one; anything after the
			// seconds is ignored, and the default lenient parse rolls month 13 into the next year.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createTime).getTime();
		} catch (ParseException | RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The first image of the most preferred type: type1, else type2, else type3; null when the
	 * list has none of them.
	 */
	public static ImageFile getImageUrl(List<ImageFile> images, String type1, String type2, String type3) {
		if (images == null) {
			return null;
		}
		// Each type must be non-null, since equals is called on it.
		for (String type : new String[] {type1, type2, type3}) {
			for (ImageFile image : images) {
				// An image of the right type but without a URL is passed over.
				if (type.equals(image.getType()) && !TextUtils.isEmpty(image.getUrl())) {
					return image;
				}
			}
		}
		return null;
	}

	/** The source to play: the HD one (type "2") if it has a URL, else the first with a URL. */
	public static MediaFile findMediaFile(List<MediaFile> mediaFiles) {
		if (mediaFiles == null) {
			return null;
		}
		MediaFile found = null;
		// HD wins wherever it sits in the list; otherwise the earliest entry with a URL, and null
		// when none has one.
		for (MediaFile file : mediaFiles) {
			if (TextUtils.isEmpty(file.getUrl())) {
				continue;
			}
			if ("2".equals(file.getType())) {
				return file;
			}
			if (found == null) {
				found = file;
			}
		}
		return found;
	}

	/** The channel of a booked programme, as the live player opens it. */
	public static Content changeToContent(LiveProgramDO program) {
		Content content = new Content();
		// The code and name come from the station fields, not nameSchedule; null fields get no
		// element at all.
		fill(content, "content-item", "code", program.code, "name", program.nameTVStation,
				"type", program.type, "create-time", program.createTime, "thumbnail", program.thumbnail,
				"tags", program.tags, "original-country", program.originalCountry,
				"folder-code", program.folderID);
		return content;
	}

	/** The booked programme as a guide entry. */
	public static Schedule changeToSchedule(LiveProgramDO program) {
		Schedule schedule = new Schedule();
		// Only these five fields are carried; the name is nameSchedule, the same field
		// createID(LiveProgramDO) hashes.
		fill(schedule, "schedule", "name", program.nameSchedule, "begin-date", program.beginDateString,
				"begin-time", program.beginTimeString, "duration", program.duration,
				"description", program.description);
		return schedule;
	}

	/**
	 * Fills a catalog model the way the catalog reply does: the values are written as the
	 * record's children and read back with the model's own toXml.
	 */
	private static void fill(Object model, String tag, String... pairs) {
		try {
			StringWriter out = new StringWriter();
			XmlSerializer xml = Xml.newSerializer();
			// No startDocument, so the text carries no XML declaration.
			xml.setOutput(out);
			xml.startTag(null, tag);
			// pairs alternate tag and value; an odd count runs past the end, which the catch
			// swallows, leaving the model unfilled.
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] != null) {
					xml.startTag(null, pairs[i]).text(pairs[i + 1]).endTag(null, pairs[i]);
				}
			}
			xml.endTag(null, tag);
			// endDocument closes open tags and flushes into the writer; without it the text may be
			// incomplete.
			xml.endDocument();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(out.toString()));
			// Moves from START_DOCUMENT onto the outer start tag before toXml reads.
			parser.next();
			if (model instanceof Content) {
				((Content) model).toXml(parser);
			} else {
				((Schedule) model).toXml(parser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The alarm and notification id of a booking: the same programme always gets the same id. */
	public static int createID(LiveProgramDO program) {
		return createID(program.beginDateString, program.beginTimeString, program.nameSchedule);
	}

	public static int createID(Schedule schedule) {
		return createID(schedule.getBegin_date(), schedule.getBegin_time(), schedule.getName());
	}

	private static int createID(String date, String time, String name) {
		// Null parts join as "null"; the id depends on the exact text, so a changed time or name
		// gives a different id.
		return (date + time + name).hashCode();
	}

	/**
	 * -1 aired, 0 on air, 1 not yet aired, from the programme's start (yyyyMMdd HHmmss) and its
	 * duration in seconds.
	 */
	public static int getPlayState(LiveProgramDO program) {
		long begin;
		try {
			// The day and the time are concatenated into yyyyMMddHHmmss and read in the device
			// time zone.
			begin = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
					.parse(program.beginDateString + program.beginTimeString).getTime();
		} catch (ParseException e) {
			// An unreadable start counts as not yet aired; a null part joins as "null" and fails
			// to parse the same way.
			return 1;
		}
		long now = System.currentTimeMillis();
		if (now < begin) {
			return 1;
		}
		long length;
		try {
			// A missing or unreadable duration counts as 0, so a started programme is already
			// aired; "1800" gives 30 minutes on air.
			length = Long.parseLong(program.duration.trim()) * 1000;
		} catch (RuntimeException e) {
			length = 0;
		}
		// The end instant itself counts as aired.
		return now < begin + length ? 0 : -1;
	}

	public static boolean isMobileNO(String phone) {
		// The whole text must match, so a leading +86 or any spaces fail.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** A &lt;meta-data&gt; value of the application from the manifest; null when absent. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// getString gives null for a value that is not a string, such as a numeric meta-data
			// value.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
