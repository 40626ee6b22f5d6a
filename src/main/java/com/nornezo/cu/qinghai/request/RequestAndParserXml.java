package com.nornezo.cu.qinghai.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nornezo.cu.qinghai.BuildConfig;
import com.nornezo.cu.qinghai.bean.CollectionJsonObj;
import com.nornezo.sdk.models.item.Folder;
import com.nornezo.sdk.models.item.Hotword;
import com.nornezo.sdk.models.item.Schedule;
import com.nornezo.sdk.utils.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import it.sauronsoftware.SecurityUtil;

/**
 * Builds the bodies the app posts (DataTaskUtils picks the endpoint by request type) and parses
 * the catalog replies that have no model of their own.
 * <p>
 * <b>Request</b>: every body is UTF-8 XML, one element per parameter, text XML-escaped:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;request command="relative-content"&gt;&lt;folder-code&gt;1001455&lt;/folder-code&gt;...&lt;/request&gt;
 * </pre>
 * Catalog, {@code POST http://203.0.113.10:8080/media_catalog/catalog}; command: parameters, reply:
 * <ul>
 * <li>relative-content: folder-code country online-time order-type ("0" newest, "1" most popular)
 * large-item second-item page-index page-size; a content list.</li>
 * <li>search: keyword type page-index page-size; a content list.</li>
 * <li>content: code item-index folder-code media-type ("-1" = all); a content detail.</li>
 * <li>folder: folder-code; that folder. relative-folder: folder-code; its child folders.</li>
 * <li>channel: code begin-date end-date (yyyyMMdd; begin empty = today, end exclusive);
 * schedules.</li>
 * <li>topic-content: folder-code topic-code topic-name page-index page-size; a topic list.</li>
 * <li>hotword: size; hot words.</li>
 * </ul>
 * Update, {@code POST http://update.vendor.example:8090/cpvas/update}: command "update" with
 * app-id version-code version-name; the reply is UpdataInfo JSON holding {@code "code":0}.
 * <br>
 * User centre, {@code POST http://user.vendor.example/user_base/http/Server.do} (sendSmsCode,
 * oneLogin) and {@code .../user_content/http/Server.do} (the rest): command is the cmd, children
 * {@code <verification>} (Verification as JSON: app_key, timestamp, openId, source, user_id,
 * hashcode = hex MD5 of app_key + app_secret + timestamp; the secret is not sent) and
 * {@code <value>}, a JSON encrypted by {@code SecurityUtil.encrypt(timestamp, json)}:
 * sendSmsCode {phone, type}; oneLogin {phone, code}; collectionList, historyList {page_index,
 * page_size}; addCollection, addHistory, modifyHistory a CollectionJsonObj (modifyHistory with its
 * history_id); identificationCollection, identificationHistory {content_id, parent_content_id};
 * deleteCollection, deleteHistory {@code {ids:[1,2]}} as the callers write it (unquoted key and
 * ids, so ids are numbers). Replies are JSON with "code" "1000" on success.
 * <p>
 * <b>Catalog reply</b>: root {@code <message>}, first child
 * {@code <result code="1" message="..."/>} (attributes read by position; any code but "1" is an
 * error), then by request:
 * <ul>
 * <li>content list: {@code <content items="N" total-page="P" page-index="I">} holding one
 * {@code <content-item>} per Content.</li>
 * <li>content detail: one {@code <content-item>} (ContentDetail) whose children are its fields,
 * {@code <image-file>}s, {@code <media_file>}s, nested {@code <content-item>} series items
 * (SeriesItem), {@code <channel>}s and {@code <topic>}s (Topic: topicCode, topicName).</li>
 * <li>folders: {@code <folder>} elements. schedules: {@code <schedule>} elements. hot words:
 * {@code <hotword><name>..</name></hotword>}.</li>
 * <li>topic list: {@code <content items total-page page-index/>} first, then
 * {@code <topic><topicCode/><topicName/>} with one {@code <content-item>} per TopicsDetail.</li>
 * </ul>
 * A model field {@code foo_bar} travels as child {@code <foo-bar>text</foo-bar>};
 * {@code <folder>}, {@code <media_file>}, {@code <image-file>}, {@code <hotword>},
 * {@code <channel>} and {@code <schedule>} stop at their first unknown child with text, so send
 * only known children.
 */
public class RequestAndParserXml
{
	/**
	 * pairs alternate element name and value, so an odd count throws. The command and names go in
	 * unescaped and must be plain XML names: ("folder", "folder-code", "1001") gives <request
	 * command="folder"><folder-code>1001</folder-code></request>.
	 */
	private static String request(String command, String... pairs)
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request command=\"");
		sb.append(command).append("\">");
		for (int i = 0; i < pairs.length; i += 2)
		{
			sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1]))
					.append("</").append(pairs[i]).append('>');
		}
		return sb.append("</request>").toString();
	}

	/**
	 * A null value becomes an empty element, e.g. <country></country>. "&" is replaced first so
	 * the entities added after it are not escaped again.
	 */
	private static String escape(String s)
	{
		if (s == null)
		{
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String requestRelativeContent(String folderCode, String country, String onlineTime, String orderType,
			String largeItem, String secondItem, String pageIndex, String pageSize)
	{
		return request("relative-content", "folder-code", folderCode, "country", country, "online-time", onlineTime,
				"order-type", orderType, "large-item", largeItem, "second-item", secondItem,
				"page-index", pageIndex, "page-size", pageSize);
	}

	public static String requestContent(String code, String itemIndex, String folderCode, String mediaType)
	{
		return request("content", "code", code, "item-index", itemIndex, "folder-code", folderCode,
				"media-type", mediaType);
	}

	public static String requestFolder(String folderCode)
	{
		return request("folder", "folder-code", folderCode);
	}

	public static String requestRelativeFolder(String folderCode)
	{
		return request("relative-folder", "folder-code", folderCode);
	}

	public static String requestChannel(String code, String beginDate, String endDate)
	{
		return request("channel", "code", code, "begin-date", beginDate, "end-date", endDate);
	}

	public static String requestTopicContent(String folderCode, String topicCode, String topicName, String pageIndex,
			String pageSize)
	{
		return request("topic-content", "folder-code", folderCode, "topic-code", topicCode, "topic-name", topicName,
				"page-index", pageIndex, "page-size", pageSize);
	}

	public static String requestSearch(String keyword, String type, String pageIndex, String pageSize)
	{
		return request("search", "keyword", keyword, "type", type, "page-index", pageIndex, "page-size", pageSize);
	}

	public static String requestHotword(String size)
	{
		return request("hotword", "size", size);
	}

	/**
	 * The version is the one this build was made with.
	 */
	public static String requestUpdata()
	{
		return request("update", "app-id", BuildConfig.APPLICATION_ID, "version-code",
				String.valueOf(BuildConfig.VERSION_CODE), "version-name", BuildConfig.VERSION_NAME);
	}

	/**
	 * A user-centre body: cmd, the Verification JSON and the already encrypted value.
	 */
	public static String postString(String cmd, String verification, String value)
	{
		return request(cmd, "verification", verification, "value", value);
	}

	/**
	 * Builds the same body as postString.
	 */
	public static String postUserString(String cmd, String verification, String value)
	{
		return postString(cmd, verification, value);
	}

	/**
	 * LinkedHashMap keeps the JSON fields in the order passed, e.g. {"phone":"…","type":1}.
	 * Numbers stay JSON numbers. A repeated key keeps its first place with the later value, and an
	 * odd count throws.
	 */
	private static String encrypted(String timestamp, Object... pairs)
	{
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2)
		{
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return SecurityUtil.encrypt(timestamp, new Gson().toJson(map));
	}

	public static String oneLoginValue(String phone, String code, String timestamp)
	{
		return encrypted(timestamp, "phone", phone, "code", code);
	}

	public static String userSetValue(String phone, int type, String timestamp)
	{
		return encrypted(timestamp, "phone", phone, "type", type);
	}

	public static String collectionListValue(int pageIndex, int pageSize, String timestamp)
	{
		return encrypted(timestamp, "page_index", pageIndex, "page_size", pageSize);
	}

	public static String addCollectionValue(CollectionJsonObj obj, String timestamp)
	{
		return SecurityUtil.encrypt(timestamp, new Gson().toJson(obj));
	}

	public static String addHistoryValue(CollectionJsonObj obj, String timestamp)
	{
		return SecurityUtil.encrypt(timestamp, new Gson().toJson(obj));
	}

	/**
	 * The same record with its history_id set, so the stored entry is updated.
	 */
	public static String modifyHistory(CollectionJsonObj obj, String timestamp)
	{
		return SecurityUtil.encrypt(timestamp, new Gson().toJson(obj));
	}

	/**
	 * codes[0] is the played item (episode or the content itself), codes[1] its parent content.
	 */
	public static String identificationCollection(String[] codes, String timestamp)
	{
		// codes needs at least two entries.
		return encrypted(timestamp, "content_id", codes[0], "parent_content_id", codes[1]);
	}

	public static String identificationHistory(String[] codes, String timestamp)
	{
		return encrypted(timestamp, "content_id", codes[0], "parent_content_id", codes[1]);
	}

	/**
	 * Gson's reading of json into cls, or null when json is no such object.
	 */
	public static Object JsonToBean(String json, Class<?> cls)
	{
		// Any failure, not only bad syntax, ends in null. Gson also returns null for empty input.
		try
		{
			return new Gson().fromJson(json, cls);
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds every &lt;folder&gt; of the reply to folders; an error or empty reply adds nothing.
	 */
	public static void parserFolderXml(String data, ArrayList<Folder> folders)
	{
		XmlPullParser parser = parser(data);
		try
		{
			// The loop starts after <result>, where parser() leaves it. A null parser adds
			// nothing.
			while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && "folder".equals(parser.getName()))
				{
					Folder folder = new Folder();
					// Reading the element moves the parser on; the loop continues from where that
					// reading stopped.
					folder.toXml(parser);
					folders.add(folder);
				}
			}
		} catch (Exception e)
		{
			// A failure partway keeps the entries added before it.
			e.printStackTrace();
		}
	}

	/**
	 * Adds every &lt;schedule&gt; of the reply to schedules; an error or empty reply adds nothing.
	 */
	public static void parserSchedualXml(String data, ArrayList<Schedule> schedules)
	{
		XmlPullParser parser = parser(data);
		try
		{
			while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && "schedule".equals(parser.getName()))
				{
					Schedule schedule = new Schedule();
					schedule.toXml(parser);
					schedules.add(schedule);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds every &lt;hotword&gt; of the reply to list; an error or empty reply adds nothing.
	 */
	public static void parserHotWord(String data, ArrayList<Hotword> list)
	{
		XmlPullParser parser = parser(data);
		try
		{
			while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && "hotword".equals(parser.getName()))
				{
					Hotword hotword = new Hotword();
					hotword.toXml(parser);
					list.add(hotword);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A parser on the reply, or null when it is empty, not XML or its result code is not "1".
	 * The parser is left on the &lt;result&gt; tag, or at the start when there is none.
	 */
	private static XmlPullParser parser(String data)
	{
		if (TextUtils.isEmpty(data))
		{
			return null;
		}
		try
		{
			InputStream inputStream = StringUtil.string2inputStream(data);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "UTF-8");
			// The search runs until <result> or the first element that is neither <result> nor
			// <message>.
			while (parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG)
				{
					if ("result".equals(parser.getName()))
					{
						// The code must be the first attribute. Any value but exactly "1" rejects
						// the whole reply.
						return "1".equals(parser.getAttributeValue(0)) ? parser : null;
					}
					// An element other than <message> before any <result> means the reply has no
					// result header.
					if (!"message".equals(parser.getName()))
					{
						break;
					}
				}
			}
			// No <result>: start over, reading the elements as they come.
			parser.setInput(StringUtil.string2inputStream(data), "UTF-8");
			return parser;
		} catch (Exception e)
		{
			// Input that is not XML ends here, so callers add nothing.
			e.printStackTrace();
			return null;
		}
	}
}
