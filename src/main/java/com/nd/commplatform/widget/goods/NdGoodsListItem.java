/*
 * A goods list row layout that, once its children are inflated from XML, looks up the title,
 * price, description, icon and thumbnail views by NdRes ids and exposes them as public fields for
 * callers to fill. These fields stay null until onFinishInflate runs, so a row built in code
 * rather than inflated never binds them.
 */
package com.nd.commplatform.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.internal.resource.NdRes;

public class NdGoodsListItem extends RelativeLayout {
	
	public TextView titleText;
	public TextView priceText;
	public TextView descText;
	public ImageView iconImage;
	public ImageView thumbImage;

	public NdGoodsListItem(Context context) {
		super(context);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NdGoodsListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(NdRes.id.goodsTitle);
		priceText = (TextView) findViewById(NdRes.id.goodsPrice);
		descText = (TextView) findViewById(NdRes.id.goodsDesc);
		iconImage = (ImageView) findViewById(NdRes.id.goodsIcon);
		thumbImage = (ImageView) findViewById(NdRes.id.goodsThumb);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation completes, so the lookups cannot run in a
		// constructor.
		initViews();
	}
	
}
