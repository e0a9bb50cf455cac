package com.example.qr_codescan;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class color {

		public final static int viewfinder_mask = 2131492913;

		public final static int white = 2131492914;

		public final static int result_view = 2131492888;

		public final static int possible_result_points = 2131492887;

	}

	public static final class drawable {

		public final static int c_topbar = 2130837601;

		public final static int mm_title_back_normal = 2130837643;

		public final static int mm_title_back_pressed = 2130837644;

		public final static int title_bar_lbtn_eft = 2130837663;

		public final static int mm_title_back_focused = 2130837642;

		public final static int ic_back = 2130837629;

		public final static int mmtitle_bg_alpha = 2130837645;

		public final static int mm_title_back_btn = 2130837641;

		public final static int ic_launcher = 2130837630;

	}

	public static final class id {

		public final static int preview_view = 2131558501;

		public final static int rly_title_oa = 2131558508;

		public final static int title_name = 2131558505;

		public final static int gridview = 2131558410;

		public final static int rly_title1 = 2131558503;

		public final static int viewfinder_view = 2131558502;

		public final static int button_back = 2131558504;

		public final static int button_back_kuaifu = 2131558507;

		public final static int webview = 2131558422;

		public final static int restart_preview = 2131558416;

		public final static int auto_focus = 2131558404;

		public final static int launch_product_query = 2131558412;

		public final static int encode_succeeded = 2131558409;

		public final static int rly_title_kuaifu = 2131558506;

		public final static int button_back_oa = 2131558509;

		public final static int decode = 2131558405;

		public final static int search_book_contents_failed = 2131558418;

		public final static int return_scan_result = 2131558417;

		public final static int search_book_contents_succeeded = 2131558419;

		public final static int encode_failed = 2131558408;

		public final static int quit = 2131558415;

		public final static int split = 2131558421;

		public final static int decode_succeeded = 2131558407;

		public final static int decode_failed = 2131558406;

		public final static int about_version_code = 2131558400;

	}

	public static final class layout {

		public final static int activity_title = 2130968603;

		public final static int activity_title_kuaifu = 2130968604;

		public final static int activity_title_oa = 2130968605;

		public final static int activity_capture = 2130968602;

	}

	public static final class raw {

		public final static int beep = 2131099648;

		public final static int realm_properties = 2131099649;

	}

	public static final class string {

		public final static int scan_text = 2131165257;

		public final static int app_name = 2131165198;

		public final static int menu_settings = 2131165239;

		public final static int hello_world = 2131165227;

	}

	public static final class style {

		public final static int AppTheme = 2131361858;

		public final static int AppBaseTheme = 2131361857;

	}

}
