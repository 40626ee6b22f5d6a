/*
 * Carries an input field's editor settings to the other side. retrieveAttributes copies them from
 * an EditorInfo. The body is three ints (12 bytes) followed by three length-prefixed strings.
 * assignAttributesToEditText applies the decoded values to a local EditText, and getImeActionID
 * gives the action to report for that field.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yunos.commons.utils.MetricsUtil;
import com.yunos.commons.utils.StrUtil;

import java.nio.ByteBuffer;

public class RcPacket_Ime_StartInput extends BaseRcPacket {
	private int mInputType;
	private int mOptions;
	private int mActionId;
	private String mActionLabel;
	private String mHintText;
	private String mExistedText;

	public RcPacket_Ime_StartInput() {
		setPacketID(RC_PACKET_ID_IME_START_INPUT);
	}

	@Override
	public int param_length() {
		int len = 12;
		len += PacketUtil.getStringEncodeSize(mActionLabel);
		len += PacketUtil.getStringEncodeSize(mHintText);
		len += PacketUtil.getStringEncodeSize(mExistedText);
		return len;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		buff.putInt(mInputType);
		buff.putInt(mOptions);
		buff.putInt(mActionId);
		PacketUtil.encodeStringToByteBuffer(mActionLabel, buff);
		PacketUtil.encodeStringToByteBuffer(mHintText, buff);
		PacketUtil.encodeStringToByteBuffer(mExistedText, buff);
	}

	/**
	 * Fails when any string decoded to null, meaning its length was negative or ran past the
	 * buffer. Strings sent empty come back as empty strings.
	 */
	@Override
	public boolean param_decode(ByteBuffer buff) {
		mInputType = buff.getInt();
		mOptions = buff.getInt();
		mActionId = buff.getInt();
		mActionLabel = PacketUtil.decodeStringFromByteBuffer(buff);
		mHintText = PacketUtil.decodeStringFromByteBuffer(buff);
		mExistedText = PacketUtil.decodeStringFromByteBuffer(buff);
		return mActionLabel != null && mHintText != null && mExistedText != null;
	}

	@Override
	public String param_toString() {
		return "inputType=0x" + Integer.toHexString(mInputType) + ", options=0x" + Integer.toHexString(mOptions) + ", action id: " + mActionId + ", action lable: " + mActionLabel + ", hint: " + mHintText;
	}

	// ----------------

	public void retrieveAttributes(EditorInfo ei, String existedText) {
		mInputType = ei.inputType;
		mOptions = ei.imeOptions;
		mActionId = ei.actionId;
		if (StrUtil.isValidCharSequence(ei.actionLabel)) {
			mActionLabel = ei.actionLabel.toString();
		}
		if (StrUtil.isValidCharSequence(ei.hintText)) {
			mHintText = ei.hintText.toString();
		}
		mExistedText = existedText;
	}

	/**
	 * Casts the layout params to LinearLayout.LayoutParams, so the EditText must sit in a
	 * LinearLayout. A multi-line field gets height 0 with weight 1 to take the remaining space; a
	 * single-line field gets a fixed 60 dp height.
	 */
	public void assignAttributesToEditText(Context ctx, EditText et) {
		et.setInputType(mInputType);
		et.setImeOptions(mOptions);
		et.setHint(mHintText);
		if (StrUtil.isValidStr(mActionLabel)) {
			et.setImeActionLabel(mActionLabel, mActionId);
		}
		et.setText(mExistedText);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) et.getLayoutParams();
		boolean bMultiline = false;
		if ((mInputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
			bMultiline = true;
		}
		if (bMultiline) {
			et.setGravity(Gravity.TOP | Gravity.LEFT);
			lp.height = 0;
			lp.weight = 1;
		} else {
			et.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			lp.height = (int) MetricsUtil.dpToPixel(ctx, 60f);
			lp.weight = 0;
		}
		et.setLayoutParams(lp);
	}

	/**
	 * With a custom action label, mActionId applies; otherwise the action comes from the
	 * IME_MASK_ACTION bits of the options.
	 */
	public int getImeActionID() {
		if (StrUtil.isValidStr(mActionLabel)) {
			return mActionId;
		}

		return EditorInfo.IME_MASK_ACTION & mOptions; // 从options中剥离出IME_ACTION_XXX的代码
	}
}
