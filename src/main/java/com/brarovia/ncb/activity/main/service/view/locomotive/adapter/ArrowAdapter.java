/*
 * Reuses the product-type list adapter unchanged, so its rows behave the same: a leading all-types
 * row followed by one row per map.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 农机种类列表：与产品种类列表相同（第 0 行为“所有种类”，选中行高亮）
 */
public class ArrowAdapter extends com.brarovia.ncb.activity.main.service.view.product.adapter.ArrowAdapter {

	public ArrowAdapter(Context context, List<Map<Object, Object>> list) {
		super(context, list);
	}
}
