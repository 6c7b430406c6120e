/*
 * Builds a payment-method picker inside a host Activity: onCreate replaces the activity's content
 * with a layout looked up by resource name, fills in product details and shows one list row per
 * supported payment type. getPayType turns the payment-type strings into card drawable ids and
 * records each id's string in map; the adapter and the row-click handler read map back to choose
 * the row text and the payment helper to start. The static card ids are set only in onCreate, so
 * getPayType and loginout_show rely on onCreate having run first. onClick handles cancel, the
 * show/hide toggle for the merchant line and the title popup.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudplus.caifutong.CftBaseHelper;
import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.szf.SzfBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog implements View.OnClickListener {

	private ListView payList;
	private ImageButton huaweipay_title_right;
	private Button huaweiRightButton;
	private Button cancle_pay;
	private String AccountName = "";
	private LayoutInflater linflater;
	/**
	 * Keys are card drawable ids and values are payment-type strings; filled by getPayType and
	 * read by the row-click handler and getView. Two strings that resolve to the same type id
	 * share one key, and the later one wins.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	private String account_huawei;
	private List<String> payType = new ArrayList<String>(5);
	private TextView  product_owner;
	private String TAG = "PayDialog";
	private ImageView huaweiButtonWave;
	/**
	 * setImagetile compares its mode argument against these two strings: the first tiles only
	 * horizontally, the second only vertically, and any other string tiles both ways.
	 */
	private String x_tilemode = "水平方向平铺", y_tilemode = "垂直方向平铺";
	private TextView huaweipay_options;
	private Context context;
	private Activity acc;
	private InitParams initParams;
	private LinearLayout product_descr;
	public String devSign;
	int child_first_LinearHeight;
	int parent_LinearHeight;
	int child_first_marginLeft, child_first_marginright;
	int view2_width;
	int left, top, bottom;
	/**
	 * Static, so it is shared by every instance; both constructors overwrite it, and the shown
	 * code only logs it.
	 */
	public static boolean isOtherPayShow = false;
	/**
	 * Static drawable ids assigned in onCreate; the digits do not match the drawable names
	 * (card1Id holds huaweipay_card6, card4Id holds huaweipay_card1). They stay 0 until some
	 * instance's onCreate runs.
	 */
	public static int card1Id, card2Id, card3Id, card4Id, card5Id, card6Id,
			card10Id, card11Id;

	ArrayList<String> paylist = null;
	int[] payImagelist = null;

	/**
	 * The payment types come from BaseHelper.paytype. The context is cast to Activity, so passing
	 * a non-Activity context throws ClassCastException.
	 */
	public PayDialog(Context context, InitParams initParams,
			boolean isOtherPayShow, String devSign) {
		super();
		this.context = context;
		this.payType = BaseHelper.paytype;
		PayDialog.isOtherPayShow = isOtherPayShow;
		this.acc = (Activity) context;
		this.initParams = initParams;
		this.devSign = devSign;
		AccountName = initParams.getAccoutName();
	}

	/**
	 * Uses the caller's payment list and forces the static isOtherPayShow to false. It does not
	 * set AccountName or devSign, so they stay empty and null.
	 */
	public PayDialog(Context context, List<String> payType,
			InitParams initParams) {
		super();
		this.context = context;
		this.payType = payType;
		this.acc = (Activity) context;
		this.initParams = initParams;
		PayDialog.isOtherPayShow = false;
	}

	/**
	 * Must run before onClick, show or loginout_show, because it is the only place that assigns
	 * the view fields and the static card ids.
	 */
	protected void onCreate() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float scale = dm.density;
		Util.loge("scale", "获取放大倍数--------->" + scale + "<-------------");

		linflater = LayoutInflater.from(context);

		// Every view and resource here is found by name through getIdentifier, which returns 0
		// when the name is missing from the host package.
		acc.setContentView(acc.getResources().getIdentifier("huaweipay_select_pay","layout", acc.getPackageName()));
		Util.loge(TAG, "PACKAGE " + acc.getPackageName());
		TextView product_name = (TextView) acc.findViewById(acc.getResources().getIdentifier("product_name", "id", acc.getPackageName()));
		TextView product_price = (TextView) acc.findViewById(acc.getResources().getIdentifier("product_price", "id", acc.getPackageName()));
		product_owner = (TextView) acc.findViewById(acc.getResources().getIdentifier("product_owner", "id", acc.getPackageName()));
		// 右边隐藏按钮关闭
		huaweipay_title_right = (ImageButton) acc.findViewById(acc.getResources().getIdentifier("huaweipay_title_right", "id", acc.getPackageName()));
		// The button starts hidden but still gets its listener, so making it visible is enough to
		// enable the popup.
		huaweipay_title_right.setVisibility(View.GONE);
		huaweipay_title_right.setOnClickListener(this);
		// Alpha 124 of 255 makes the pressed colour roughly half transparent over the title bar.
		Drawable huaweipay_title_rightPress = new ColorDrawable(Color.parseColor("#394062"));
		huaweipay_title_rightPress.setAlpha(124);
		huaweipay_title_right.setBackgroundDrawable(Util
				.newSelector(new ColorDrawable(Color.TRANSPARENT),
						huaweipay_title_rightPress, huaweipay_title_rightPress,
						null));
		huaweiRightButton = (Button) acc.findViewById(acc.getResources().getIdentifier("huaweiRightButton", "id", acc.getPackageName()));
		ViewGroup.LayoutParams params = huaweiRightButton.getLayoutParams();
		// Height and width are given in dp and converted to pixels for this device before being
		// applied.
		params.height = Util.dip2px(context, Util.yiDian5To1(31f));
		params.width = Util.dip2px(context, Util.yiDian5To1(51f));
		huaweiRightButton.setLayoutParams(params);
		huaweiRightButton.setOnClickListener(this);
		cancle_pay = (Button) acc.findViewById(acc.getResources().getIdentifier("cancle_pay", "id", acc.getPackageName()));
		cancle_pay.setOnClickListener(this);
		payList = (ListView) acc.findViewById(acc.getResources().getIdentifier("pay_list", "id", acc.getPackageName()));
		huaweiButtonWave = (ImageView) acc.findViewById(acc.getResources().getIdentifier("huaweiButtonWave", "id", acc.getPackageName()));
		// These ids must be resolved before getPayType runs below, because it copies them into the
		// list data.
		card1Id = acc.getResources().getIdentifier("huaweipay_card6", "drawable",acc.getPackageName());
		card2Id = acc.getResources().getIdentifier("huaweipay_card3", "drawable",acc.getPackageName());
		card3Id = acc.getResources().getIdentifier("huaweipay_card4", "drawable",acc.getPackageName());
		card4Id = acc.getResources().getIdentifier("huaweipay_card1", "drawable",acc.getPackageName());
		card5Id = acc.getResources().getIdentifier("huaweipay_card2", "drawable",acc.getPackageName());
		card6Id = acc.getResources().getIdentifier("huaweipay_card5", "drawable",acc.getPackageName());
		card10Id = acc.getResources().getIdentifier("huaweipay_card10","drawable", acc.getPackageName());
		card11Id = acc.getResources().getIdentifier("huaweipay_card11", "drawable",acc.getPackageName());
		product_descr = (LinearLayout) acc.findViewById(acc.getResources().getIdentifier("product_descr", "id", acc.getPackageName()));

		account_huawei = context.getResources().getString(acc.getResources().getIdentifier("huaweiaccount", "string", acc.getPackageName()));
		huaweipay_options = (TextView) acc.findViewById(acc.getResources().getIdentifier("huaweipay_options", "id", acc.getPackageName()));
		// The wave strip is repeated only along X, because x_tilemode is passed.
		huaweiButtonWave.setBackgroundDrawable(setImagetile(
				context,acc.getResources().getIdentifier("huaweipay_bg_wave", "drawable", acc.getPackageName()), x_tilemode));
		
		payImagelist = getPayType(payType);

		String productName = initParams.getProductName();
		product_name.setText("商品名称：" + productName);
		Util.loge(TAG, "支付商品名称：" + productName);
		String amount = initParams.getAmount();
		product_price.setText(amount);
		Util.loge(TAG, "支付支付价格：" + amount);
		String productOwner = initParams.getUserName();
		product_owner.setText("商户名称：" + productOwner);
		// 按屏幕密度设置尺寸
		if (scale <= 1.0) {
			child_first_LinearHeight = 72;
			parent_LinearHeight = 104;
			child_first_marginLeft = 24;
			child_first_marginright = 24;
			view2_width = 432;
			left = 19;
			top = 13;
			bottom = 12;
		} else if (scale > 1.0) {
			child_first_LinearHeight = Util.px2dip(context, 72);
			parent_LinearHeight = Util.px2dip(context, 104);
			child_first_marginLeft = Util.px2dip(context, 24);
			view2_width = Util.px2dip(context, 432);
			left = Util.px2dip(context, 19);
			top = Util.px2dip(context, 13);
			bottom = Util.px2dip(context, 12);
		}
		BaseAdapter adpter = new PayDialogAdpter(payImagelist);
		payList.setAdapter(adpter);
		payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row position gives a drawable id, map turns it into the type string, and
				// getPayTypeId turns that into a case number. For example, if payType is ["X"] and
				// X resolves to 5, row 0 holds card5Id, map returns "X" and the Alipay helper
				// starts. Any other case number does nothing.
				switch (Util.getPayTypeId(map.get(payImagelist[arg2]))) {
				case 1:
					Util.loge(TAG, "HUAWEIPAY -");
					// Each click creates a fresh helper with the activity and init params; the
					// string selects the channel passed to that helper.
					new YeePayBaseHelp(acc, initParams).huaweiPaysignMessage("CH_WALLET");
					break;
				case 2:
					Util.loge(TAG, "TELSIMPAY -");
					new YeePayBaseHelp(acc, initParams).yeePayDialog("CH_MOBILE");

					break;
				case 3:
					Util.loge(TAG, "GAMEPAY -");
					new YeePayBaseHelp(acc, initParams).yeePayDialog("CH_GAME");

					break;
				case 4:
					Util.loge(TAG, "BANKPAY -");
					new YeePayBaseHelp(acc, initParams).yeePayDialog("CH_BANK");
					break;
				case 5:
					Util.loge(TAG, "ALIPAY -");
					new AlipayBaseHelper(acc, initParams).aliPayDevelopUserSign();
					break;
				case 6:
					Util.loge(TAG, "PHONESMSPAY -");
					new SmsPayBaseHelp(acc, initParams).smsPayDialog();
					break;
				case 10:
					Util.loge(TAG, "CAIFUTONGPAYD -");
					new CftBaseHelper(acc, initParams).developUserSign();
					break;
				case 11:
					Util.loge(TAG, "SZFD -");
					new SzfBaseHelper(acc, initParams).developUserSign();
					break;
					
				}
			}
		});
	}

	// 获取该项目支持的支付
	public int[] getPayType(List<String> paylist) {
		// The result has one slot per input string, in the same order. A string whose type id has
		// no case keeps slot value 0 and adds nothing to map. For example, ["A","B"] resolving to
		// 2 and 7 gives [card2Id, 0], and row 1 then shows no image and a null title.
		int[] paycard_Array = new int[paylist.size()];
		for (int i = 0; i < paylist.size(); i++) {
			switch (Util.getPayTypeId(paylist.get(i))) {
			case 1:
				paycard_Array[i] = card1Id;
				// Only the last string written under a given id is kept; getView and the click
				// handler both read this value.
				map.put(card1Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 2:
				paycard_Array[i] = card2Id;
				map.put(card2Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 3:
				paycard_Array[i] = card3Id;
				map.put(card3Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 4:
				paycard_Array[i] = card4Id;
				map.put(card4Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 5:
				paycard_Array[i] = card5Id;
				map.put(card5Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 6:
				paycard_Array[i] = card6Id;
				map.put(card6Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 10:
				paycard_Array[i] = card10Id;
				map.put(card10Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			case 11:
				paycard_Array[i] = card11Id;
				map.put(card11Id, paylist.get(i));
				Util.loge("###paylist = ", paylist.get(i));

				break;
			}

		}

		return paycard_Array;
	}

	@Override
	public void onClick(View v) {

		// The clicked view is matched against the stored fields, so these fields must already be
		// set by onCreate.
		if (v.equals(cancle_pay)) {
			Util.loge(TAG, "CLICKED cancle_pay ");
			acc.finish();
		} else if (v.equals(huaweiRightButton)) {
			Util.loge(TAG, "HEIGHT " + huaweiRightButton.getHeight() + " WIDTH "
					+ huaweiRightButton.getWidth());
			// Each click flips the merchant line between visible and gone and swaps the arrow
			// drawable to match.
			if (product_owner.getVisibility() == View.GONE) {
				huaweiRightButton.setBackgroundResource(acc.getResources().getIdentifier("ehoo_button_packup", "drawable", acc.getPackageName()));
				product_owner.setVisibility(View.VISIBLE);
			} else {
				huaweiRightButton.setBackgroundResource(acc.getResources().getIdentifier("ehoo_button_dropdown", "drawable", acc.getPackageName()));
				product_owner.setVisibility(View.GONE);
			}

		} else {
			// Only the title button opens the popup; any other view routed here is just logged.
			if (v.equals(huaweipay_title_right)) {
				Util.loge(TAG, "CLICKED huaweipay_title_right ");
				show(huaweipay_title_right);
			}
			Util.loge(TAG, "isOtherPayShow  " + isOtherPayShow);
		}
	}

	/*
	 * 函数功能 显示下拉框
	 */
	private void show(View v) {

		// Both popup items dismiss the popup first. The first opens the agreement page, passing
		// BaseHelper.mHandler and the code 17; the second only shows a toast.
		ActionItem product = new ActionItem();
		final QuickAction qa = new QuickAction(v);
		product.setTitle(Constant.DOWN_MENUS[0]);
		product.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.loge(TAG, "协议clicked");
				getdismiss(qa);
				AgreementOrMorePage agreement = new AgreementOrMorePage(
						Constant.DOWN_MENUS[0], context, BaseHelper.mHandler,
						17);
				agreement.onCreate();
			}
		});
		ActionItem moreMessage = new ActionItem();
		moreMessage.setTitle(Constant.DOWN_MENUS[1]);
		moreMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getdismiss(qa);
				Util.loge(TAG, "更多clicked");
				Toast.makeText(context, "暂无内容", Toast.LENGTH_SHORT).show();
			}

		});

		qa.addActionItem(product);
		qa.addActionItem(moreMessage);
		qa.show();

	}

	private void getdismiss(QuickAction qa) {
		qa.dismiss();
	}

	/**
	 * Decodes the drawable and sets its repeat mode from the mode string, using the same three
	 * cases described at the field declarations. A null mode string throws NullPointerException at
	 * the first equals call.
	 */
	public BitmapDrawable setImagetile(Context context, int resDrawble,
			String Tilemode) {
		Resources resource = context.getResources();

		Bitmap bitmap = BitmapFactory.decodeResource(resource, resDrawble);
		BitmapDrawable bitDraw = new BitmapDrawable(bitmap);

		if (Tilemode.equals(x_tilemode.trim())) {
			bitDraw.setTileModeX(Shader.TileMode.REPEAT);
		}

		if (Tilemode.equals(y_tilemode.trim())) {

			bitDraw.setTileModeY(Shader.TileMode.REPEAT);
		}

		if (!Tilemode.equals(x_tilemode.trim())
				&& !Tilemode.equals(y_tilemode.trim())) {

			bitDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		return bitDraw;
	}

	// 刷新界面
	public void loginout_show() {
		new ArrayList<String>(6);
		payImagelist = getPayType(payType);
		BaseAdapter adpter = new PayDialogAdpter(payImagelist);
		payList.setAdapter(adpter);
	}

	// 支付的payList adapter
	class PayDialogAdpter extends BaseAdapter {
		/**
		 * Shadows the outer field. The adapter keeps the array it was given, so a later
		 * reassignment by loginout_show does not change an adapter that already exists.
		 */
		int[] payImagelist = null;

		PayDialogAdpter(int[] payImagelist) {
			this.payImagelist = payImagelist;
		}

		@Override
		public Object getItem(int position) {
			return payImagelist[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return payImagelist.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String paytype_title = null;
			int paytype_descrid = 0;
			ViewHold hold;
			// Holder pattern: the row is inflated and its child views looked up only when nothing
			// is recycled; the holder is stored in the tag and reused after that.
			if (convertView == null) {
				hold = new ViewHold();
				convertView = linflater.inflate(
						acc.getResources().getIdentifier("huaweipay_pay_item",
								"layout", acc.getPackageName()), null);
				hold.imageview = (ImageView) convertView
						.findViewById(acc.getResources().getIdentifier(
								"cardButton", "id", acc.getPackageName()));
				hold.textview1 = (TextView) convertView.findViewById(acc
						.getResources().getIdentifier("paytype_title", "id",
								acc.getPackageName()));
				hold.textview2 = (TextView) convertView.findViewById(acc
						.getResources().getIdentifier("paytype_descr", "id",
								acc.getPackageName()));
				// 横向平铺的卡片中间背景
				BitmapDrawable card_btn1_middle = setImagetile(context, acc
						.getResources().getIdentifier(
								"huaweipay_card_btn1_middle", "drawable",
								acc.getPackageName()), x_tilemode);
				ImageView card_middle = (ImageView) convertView
						.findViewById(acc.getResources().getIdentifier(
								"huaweipay_card_btn1_middle", "id",
								acc.getPackageName()));
				card_middle.setBackgroundDrawable(card_btn1_middle);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			// For a slot left at 0 by getPayType, this image call gets resource 0 and map returns
			// null for the type string.
			hold.imageview.setImageResource(payImagelist[position]);

			// Case 1 sets its description directly and leaves paytype_descrid at 0. Unmatched
			// types leave the title null, and a recycled row then keeps its old description.
			int pay_select = Util.getPayTypeId(map.get(payImagelist[position]));
			switch (pay_select) {
			case 1:
				paytype_title = map.get(card1Id);
				int huaweiPayId = acc.getResources().getIdentifier(
						"huaweiPay_descri", "string", acc.getPackageName());
				hold.textview2.setText(huaweiPayId);
				break;
			case 2:
				paytype_title = map.get(card2Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"telphone_vualueCard_pay_descr", "string",
						acc.getPackageName());
				break;
			case 3:
				paytype_title = map.get(card3Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"huaweipay_gamePayDescr", "string", acc.getPackageName());
				break;
			case 4:
				paytype_title = map.get(card4Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"bankPay_descr", "string", acc.getPackageName());
				break;
			case 5:
				paytype_title = map.get(card5Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"huaweipay_aliPayDescr", "string", acc.getPackageName());
				break;
			case 6:
				paytype_title = map.get(card6Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"smsPay_Descr", "string", acc.getPackageName());
				break;
			case 10:
				paytype_title = map.get(card10Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"huaweiPay_tenPayDescri", "string", acc.getPackageName());
				break;
			case 11:
				paytype_title = map.get(card11Id);
				paytype_descrid = acc.getResources().getIdentifier(
						"telphone_vualueCard_pay_descr", "string", acc.getPackageName());
				break;
			}
			// Skipping 0 matters because setText with resource id 0 would throw
			// Resources.NotFoundException. It also stops case 1's text from being overwritten.
			if (paytype_descrid != 0) {
				hold.textview2.setText(paytype_descrid);
			}

			// The title shown is the raw payment-type string taken from map.
			hold.textview1.setText(paytype_title);
			return convertView;
		}

	}
}
