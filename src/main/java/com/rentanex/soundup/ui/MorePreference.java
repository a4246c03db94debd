/*
 * A row with a title over an HTML summary; setup and setValue are plain aliases of
 * setTitleAndSummary and setSummary.
 */
package com.rentanex.soundup.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title with a second line, the summary, which may carry HTML such as a font colour.
 */
public class MorePreference extends BasePreference {
	private final TextView summaryView;

	public MorePreference(Context context, AttributeSet attrs) {
		super(context, attrs, VERTICAL);
		summaryView = new TextView(context);
		addView(summaryView);
	}

	public void setTitleAndSummary(String title, String summary) {
		titleView.setText(title);
		setSummary(summary);
	}

	public void setSummary(String summary) {
		// The summary is parsed as HTML, so a literal '<' or '&' meant as plain text has to be
		// escaped first.
		summaryView.setText(Html.fromHtml(summary));
	}

	public void setup(String title, String value) {
		setTitleAndSummary(title, value);
	}

	public void setValue(String value) {
		setSummary(value);
	}
}
