package com.nd.commplatform.internal.resource;

import com.selvolix.gamejs.R;

/** Stand-in for the 91 SDK's resource ids (not project code): the goods row's views, as the app's R names them. */
public final class NdRes {
	public static final class id {
		public static final int goodsTitle = R.id.nd_goods_name_txt;
		public static final int goodsPrice = R.id.nd_goods_price_txt;
		public static final int goodsDesc = R.id.nd_goods_desc_txt;
		public static final int goodsIcon = R.id.nd_goods_icon;
		public static final int goodsThumb = R.id.nd_goods_image;
	}
}
