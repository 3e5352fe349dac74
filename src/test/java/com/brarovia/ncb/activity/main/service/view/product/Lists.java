package com.brarovia.ncb.activity.main.service.view.product;

import android.view.View;
import android.widget.ListView;

/** List rows for this part's tests. */
public class Lists {

	/** The row the list's adapter draws at this position. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
