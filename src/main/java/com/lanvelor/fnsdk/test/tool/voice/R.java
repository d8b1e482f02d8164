package com.lanvelor.fnsdk.test.tool.voice;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int fnsdk_demo_app_icon = 2130837589;
	}

	public static final class id {
		public static final int fn_btn_download = 2131361983;
		public static final int fn_btn_select = 2131361981;
		public static final int fn_btn_tomp3 = 2131361984;
		public static final int fn_btn_tomp3_adv = 2131361985;
		public static final int fn_btn_upload = 2131361982;
		public static final int fn_edt_input = 2131361980;
		public static final int fn_tv_msg = 2131361909;
	}

	public static final class layout {
		public static final int fnsdk_demo_activity_main = 2130903040;
	}
}
