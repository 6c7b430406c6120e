package com.huawei.cloudplus.pay;

public final class R {
	public static final class array {
		public static int CS_EmailSuffix=2130968576;
	}
	public static final class attr {
	}
	public static final class color {
		public static int AppBackgroundColor=2131165184;
		public static int BgColor=2131165190;
		public static int TextColorBlack=2131165185;
		public static int TextColorBlue=2131165187;
		public static int TextColorGray=2131165188;
		public static int TextColorRed=2131165189;
		public static int TextColorWhite=2131165186;
	}
	public static final class dimen {
		public static int activity_horizontal_margin=2131230720;
		public static int activity_vertical_margin=2131230721;
	}
	public static final class drawable {
		public static int ehoo_back_btn=2130837504;
		public static int ehoo_bg_prompt=2130837505;
		public static int ehoo_bg_wave=2130837506;
		public static int ehoo_bg_wave_blue=2130837507;
		public static int ehoo_button_2=2130837508;
		public static int ehoo_button_2_pressed=2130837509;
		public static int ehoo_button_dropdown=2130837510;
		public static int ehoo_button_packup=2130837511;
		public static int ehoo_button_submit=2130837512;
		public static int ehoo_button_submit_presed=2130837513;
		public static int ehoo_icon=2130837514;
		public static int ehoo_icon_warn=2130837515;
		public static int ehoo_sbmt_btn=2130837516;
		public static int ehoo_slt_btn=2130837517;
		public static int ehoo_title_bg_repeat=2130837518;
		public static int ehoo_title_icon_back=2130837519;
		public static int ehoo_title_icon_service=2130837520;
		public static int ehoo_title_line=2130837521;
		public static int ehoo_wave_line=2130837522;
		public static int huaweipay_account_bg=2130837523;
		public static int huaweipay_account_bg_wave=2130837524;
		public static int huaweipay_bg_image=2130837525;
		public static int huaweipay_bg_title=2130837526;
		public static int huaweipay_bg_wave=2130837527;
		public static int huaweipay_bg_wave_xm=2130837528;
		public static int huaweipay_button_cancel=2130837529;
		public static int huaweipay_card1=2130837530;
		public static int huaweipay_card2=2130837531;
		public static int huaweipay_card3=2130837532;
		public static int huaweipay_card4=2130837533;
		public static int huaweipay_card5=2130837534;
		public static int huaweipay_card6=2130837535;
		public static int huaweipay_card_bg=2130837536;
		public static int huaweipay_card_btn1_left=2130837537;
		public static int huaweipay_card_btn1_middle=2130837538;
		public static int huaweipay_card_btn1_right=2130837539;
		public static int huaweipay_card_btn2=2130837540;
		public static int huaweipay_dailog_loading=2130837541;
		public static int huaweipay_listview_imagemiddle=2130837542;
		public static int huaweipay_loading=2130837543;
		public static int huaweipay_popup_body=2130837544;
		public static int huaweipay_popup_head=2130837545;
		public static int huaweipay_title_icon_login=2130837546;
		public static int huaweipay_title_icon_logout=2130837547;
		public static int line=2130837548;
		public static int title_bg=2130837549;
	}
	public static final class id {
		public static int AlipayTitle=2131361792;
		public static int AlipayTitleItemName=2131361793;
		public static int DetailInfoItemCanvas=2131361840;
		public static int ProductListView=2131361845;
		public static int action_settings=2131361846;
		public static int body=2131361844;
		public static int cancle_pay=2131361816;
		public static int cardButton=2131361794;
		public static int containt=2131361818;
		public static int edit_password_box=2131361823;
		public static int ehoo_back_btn=2131361839;
		public static int ehoo_back_button=2131361825;
		public static int ehoo_content_container=2131361827;
		public static int ehoo_game_money=2131361832;
		public static int ehoo_game_type=2131361838;
		public static int ehoo_money_container=2131361831;
		public static int ehoo_sbmt_btn=2131361837;
		public static int ehoo_service_btn=2131361826;
		public static int ehoo_shanghu_container=2131361828;
		public static int ehoo_slt_btn=2131361835;
		public static int ehoo_tip_container=2131361836;
		public static int ehoo_title_container=2131361824;
		public static int ehoo_wave_container=2131361833;
		public static int ehoo_wave_line=2131361834;
		public static int eoo_shanghu=2131361829;
		public static int eoo_shangping=2131361830;
		public static int huaweiAccountLayout=2131361811;
		public static int huaweiAccunt=2131361812;
		public static int huaweiButtonWave=2131361809;
		public static int huaweiRightButton=2131361810;
		public static int huawei_continue=2131361819;
		public static int huaweipay_cancel_button=2131361821;
		public static int huaweipay_card_btn1_left=2131361798;
		public static int huaweipay_card_btn1_middle=2131361797;
		public static int huaweipay_card_btn1_right=2131361799;
		public static int huaweipay_options=2131361814;
		public static int huaweipay_positive_btn=2131361822;
		public static int icon=2131361841;
		public static int login_or_loginout=2131361801;
		public static int note=2131361820;
		public static int pay_list=2131361815;
		public static int pay_title=2131361800;
		public static int paytype_descr=2131361796;
		public static int price=2131361843;
		public static int price_content=2131361805;
		public static int price_unit=2131361808;
		public static int product_descr=2131361802;
		public static int product_name=2131361804;
		public static int product_owner=2131361803;
		public static int product_pay=2131361806;
		public static int product_price=2131361807;
		public static int subject=2131361842;
		public static int title=2131361817;
		public static int wave_tile=2131361813;
	}
	public static final class layout {
		public static int activity_main=2130903040;
		public static int alipay_title_320_480=2130903041;
		public static int huaweipay_pay_item=2130903042;
		public static int huaweipay_select_pay=2130903043;
		public static int huaweipay_smsdialog=2130903044;
		public static int input_edit_dialog=2130903045;
		public static int paysdk_sms_pay=2130903046;
		public static int paysdk_sms_pay_fail=2130903047;
		public static int product_item=2130903048;
		public static int remote_service_binding=2130903049;
	}
	public static final class menu {
		public static int main=2131296256;
	}
	public static final class string {
		public static int BaseHelper_Loading_Text=2131034127;
		public static int CSPN=2131034158;
		public static int CS_attention_message=2131034124;
		public static int CS_choose_account=2131034113;
		public static int CS_choose_another=2131034126;
		public static int CS_cloud_version=2131034112;
		public static int CS_connect_timeout_error=2131034122;
		public static int CS_error_old_pwd_message=2131034119;
		public static int CS_loading=2131034114;
		public static int CS_network_connect_error=2131034118;
		public static int CS_no_network_content=2131034115;
		public static int CS_quest_times_overrun=2131034121;
		public static int CS_sim_card_unavailable=2131034116;
		public static int CS_server_unavailable_message=2131034117;
		public static int CS_use_other_account=2131034125;
		public static int CS_username_not_exist=2131034120;
		public static int CS_waiting_progress_message=2131034123;
		public static int action_settings=2131034196;
		public static int appCheckfail=2131034148;
		public static int app_name=2131034194;
		public static int back=2131034143;
		public static int bankPay_descr=2131034132;
		public static int can_not_pay_by_sms=2131034182;
		public static int cancel=2131034146;
		public static int ch_cmcc=2131034176;
		public static int ch_telecom=2131034175;
		public static int ch_unicom=2131034174;
		public static int commit=2131034192;
		public static int confirm=2131034145;
		public static int confirm_temp_key1=2131034185;
		public static int confirm_temp_key2=2131034186;
		public static int confirm_temp_key3=2131034187;
		public static int confirm_timeout=2131034183;
		public static int dianxin=2131034172;
		public static int fail_tip=2131034193;
		public static int hello_world=2131034195;
		public static int home_sms=2131034144;
		public static int huaweiPay_descri=2131034139;
		public static int huawei_purse=2131034134;
		public static int huaweiaccount=2131034137;
		public static int huaweipay_aliPayDescr=2131034142;
		public static int huaweipay_gamePayDescr=2131034141;
		public static int huaweipay_otherpay=2131034138;
		public static int liantong=2131034171;
		public static int loading_please_wait=2131034173;
		public static int login=2131034136;
		public static int login_out=2131034135;
		public static int money_to_much=2131034164;
		public static int money_too_much=2131034191;
		public static int mustSelectGameStyle=2131034155;
		public static int mustSelectProvince=2131034156;
		public static int mustSelectStyle=2131034154;
		public static int network_error=2131034184;
		public static int network_instability=2131034159;
		public static int networkyichang=2131034149;
		public static int networkzhongduan=2131034150;
		public static int no_network=2131034177;
		public static int no_strategy=2131034168;
		public static int no_strategy_re=2131034169;
		public static int not_support=2131034165;
		public static int payDialog_couldpay=2131034129;
		public static int payDialog_option=2131034128;
		public static int payDialog_telpay=2131034130;
		public static int payNotSuccessNow=2131034157;
		public static int pay_cancle_Button=2131034133;
		public static int pay_failed=2131034189;
		public static int pay_sms_faild=2131034181;
		public static int pay_sms_success=2131034180;
		public static int payfail=2131034151;
		public static int pleaseCheckNetwork=2131034152;
		public static int please_wait=2131034160;
		public static int prompt=2131034163;
		public static int rate_prompt=2131034161;
		public static int smsPay_Descr=2131034140;
		public static int sms_imsi_type=2131034167;
		public static int sms_pay_tip=2131034166;
		public static int sms_prompt_text=2131034178;
		public static int sms_prompt_text2=2131034179;
		public static int sms_tips=2131034190;
		public static int smspay_failed=2131034188;
		public static int telphone_vualueCard_pay_descr=2131034131;
		public static int title_activity_main=2131034197;
		public static int total_rate_prompt=2131034162;
		public static int unicomNOSupport=2131034153;
		public static int warning=2131034147;
		public static int yidong=2131034170;
	}
	public static final class style {
		public static int CS_Transparent=2131099648;
	}
}
