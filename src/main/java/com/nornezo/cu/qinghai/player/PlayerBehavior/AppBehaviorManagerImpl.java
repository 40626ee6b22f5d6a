/*
 * Parses the behaviour XML into two SparseArrays keyed by id: one holds option switches, the other
 * the behaviour chosen for each event id. processEvent looks up the event's behaviour and hands it
 * to the delegate, and processReturnCode logs and toasts a failed call. Until loadCfgFile
 * succeeds, every option reads as off and every event is ignored.
 */
package com.nornezo.cu.qinghai.player.PlayerBehavior;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the behaviour file (appcfg.xml, copied from the assets by CommonFunc.copyfile):
 * {@code <Option id select/>} entries and {@code <Event id behavior/>} rules, where id is a
 * CPlayer.APP_UI_EVENT_ID value and behavior an {@link AppBehaviorManager.APP_BEHAVIOR_EVENT_ID} name.
 */
public class AppBehaviorManagerImpl implements AppBehaviorManager {

    private static final String TAG = "AppBehaviorManager";

    /**
     * value is the id used by this option's Option entry in the file.
     */
    public enum OPTION_ID {
        /** Play through the streaming downloader (CDownloader) instead of opening the URL directly. */
        OPTION_DOWNLOAD_ID(1);

        private final int value;

        OPTION_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Context mContext;
    private final SparseArray<OptionItem> mOptions = new SparseArray<OptionItem>();
    private final SparseArray<APP_BEHAVIOR_EVENT_ID> mEventBehaviors = new SparseArray<APP_BEHAVIOR_EVENT_ID>();
    private AppBehaviorManagerDelegate mDelegate;

    public AppBehaviorManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean loadCfgFile(String filePath) {
        // Both maps are cleared first so a reload keeps no old entries; a file that fails part way
        // keeps the entries read before the failure.
        mOptions.clear();
        mEventBehaviors.clear();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(filePath)).getDocumentElement();
            NodeList options = root.getElementsByTagName("Option");
            for (int i = 0; i < options.getLength(); i++) {
                Element e = (Element) options.item(i);
                // A missing id or select attribute makes getAttribute give an empty string, so
                // parseInt throws, and the catch below returns false. A repeated id keeps the last
                // entry.
                mOptions.put(Integer.parseInt(e.getAttribute("id")), new OptionItem(Integer.parseInt(e.getAttribute("select"))));
            }
            NodeList events = root.getElementsByTagName("Event");
            for (int i = 0; i < events.getLength(); i++) {
                Element e = (Element) events.item(i);
                // valueOf throws for a behaviour name that is not an enum constant, which also
                // ends the load with false.
                mEventBehaviors.put(Integer.parseInt(e.getAttribute("id")), APP_BEHAVIOR_EVENT_ID.valueOf(e.getAttribute("behavior")));
            }
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + filePath, e);
            return false;
        }
    }

    @Override
    public void setDelegate(AppBehaviorManagerDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void processEvent(int nID, int nParam1, int nParam2, Object obj) {
        APP_BEHAVIOR_EVENT_ID behavior = mEventBehaviors.get(nID);
        if (behavior != null && mDelegate != null) {
            // obj is passed as text when present (the downloader passes the exception message);
            // otherwise the text is "event " plus the id.
            mDelegate.handleBehaviorEvent(behavior, obj == null ? "event " + nID : obj.toString());
        }
    }

    @Override
    public int processReturnCode(String what, int nRet) {
        if (nRet == 0) {
            return 0;
        }
        // Example: processReturnCode("open", 5) logs and toasts "open failed (5)" and returns 1.
        String text = what + " failed (" + nRet + ")";
        Log.w(TAG, text);
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        return 1;
    }

    @Override
    public OptionItem getOptionItemByID(int id) {
        OptionItem item = mOptions.get(id);
        // A fresh off option (select 0) is built on each call for an id the file lacks.
        return item != null ? item : new OptionItem(0);
    }
}
