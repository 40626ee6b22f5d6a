package com.nornezo.sdk.models;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the catalog models. Serializable, as details travel in Intent extras.
 */
public class BaseBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the text of the child the parser is on into the String field named like its tag,
	 * hyphens as underscores ("begin-time" fills begin_time). Returns false, leaving the parser
	 * where it was, when this class has no such field.
	 */
	protected boolean readField(XmlPullParser parser) throws Exception
	{
		String name = parser.getName().replace('-', '_');
		// Walks from the runtime class up to, but not including, BaseBean, so ContentDetail also
		// finds the fields declared in Content.
		for (Class<?> c = getClass(); c != BaseBean.class; c = c.getSuperclass())
		{
			try
			{
				Field field = c.getDeclaredField(name);
				// A field of that name that is not a String is skipped, and the parser does not
				// move.
				if (field.getType() != String.class)
				{
					return false;
				}
				field.setAccessible(true);
				// nextText leaves the parser on the child's END_TAG.
				field.set(this, parser.nextText());
				return true;
			} catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		}
		return false;
	}

	/**
	 * The walk of Folder.toXml for a record of plain text children: starts on the record's
	 * START_TAG and returns at the first END_TAG nextText did not consume, normally its own.
	 */
	protected void readFields(XmlPullParser parser)
	{
		try
		{
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.END_TAG)
				{
					return;
				}
				// The record's own START_TAG comes through here first, so a class must not have a
				// String field named like its own tag.
				if (parser.getEventType() == XmlPullParser.START_TAG)
				{
					readField(parser);
				}
				parser.next();
			}
		} catch (Exception e)
		{
			// A parse error ends the walk; fields already read keep their values.
			e.printStackTrace();
		}
	}
}
