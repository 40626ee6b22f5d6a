/*
 * Builds message dialogs in the Builder pattern. The Builder keeps the message, the button texts
 * and their listeners until create(). create() inflates the given layout, sets the message and
 * wires only the buttons that layout contains, then sets the layout as the dialog's content. Every
 * dialog uses the extraDialog style, whatever layout is chosen.
 */
package com.nornezo.cu.qinghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

/**
 * A message dialog on one of the extra_dialog layouts: one button (extra_dialog_one_btn) or
 * two (extra_dialog_two_btn).
 */
public class ExtraDialog extends Dialog {

	public ExtraDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int layoutId;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// The resource is resolved now through context.getText, so an unknown id fails here
			// rather than in create().
			return setMessage(context.getText(message));
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			// Like the message overload, the text is read from resources at once; the listener may
			// be null.
			return setPositiveButton(context.getText(text), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(text), listener);
		}

		public ExtraDialog create() {
			// Each call makes a new dialog, so one Builder can create several dialogs that share
			// the same texts and listeners.
			final ExtraDialog dialog = new ExtraDialog(context, R.style.extraDialog);
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// The positive button's listener receives BUTTON_POSITIVE as which, and the negative
			// one receives BUTTON_NEGATIVE, so a single listener can tell them apart.
			bind(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/** A layout without the button (the one-button layout has no negative one) skips it. */
		private void bind(final ExtraDialog dialog, TextView button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (button == null) {
				return;
			}
			// With no text set, the button keeps the text its layout gives it.
			if (text != null) {
				button.setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismissal, so the dialog stays open unless
					// the listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
