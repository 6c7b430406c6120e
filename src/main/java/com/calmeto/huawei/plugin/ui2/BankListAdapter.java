/*
 * Supplies one TextView per item of a list: a SupportBankCard shows its bankName, and anything
 * else shows its String.valueOf text. The list is kept by reference, and the service doubles as
 * the Context for new rows.
 */
package com.calmeto.huawei.plugin.ui2;

import java.util.ArrayList;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeto.huawei.plugin.YeepayService;
import com.calmeto.huawei.plugin.layout.ViewFactory;
import com.calmeto.huawei.plugin.model2.SupportBankCard;

/**
 * Rows of a list dialog: strings, or the bank names of supported bank cards.
 */
public final class BankListAdapter extends BaseAdapter {
	private final YeepayService service;
	private final ArrayList items;

	public BankListAdapter(YeepayService service, ArrayList items) {
		this.service = service;
		// A null list is replaced by an empty one, so getCount gives 0 instead of throwing.
		this.items = items == null ? new ArrayList() : items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; otherwise it builds a new one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(service);
		Object item = items.get(position);
		// A null item shows as the text null.
		row.setText(item instanceof SupportBankCard ? ((SupportBankCard) item).bankName : String.valueOf(item));
		row.setTextColor(Color.BLACK);
		row.setTextSize(16);
		int pad = ViewFactory.scaleValue(12);
		row.setPadding(pad, pad, pad, pad);
		return row;
	}
}
