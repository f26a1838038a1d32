package com.elvodex.livewallpaper.airplanebanner;

public final class R {
	public static final class array {
		public static final int amount_entries = 0x7f050004;
		public static final int amount_values = 0x7f050005;
		public static final int color_entries = 0x7f05000c;
		public static final int color_values = 0x7f05000d;
		public static final int interval_entries = 0x7f050008;
		public static final int interval_values = 0x7f050009;
		public static final int location_entries = 0x7f05000a;
		public static final int location_values = 0x7f05000b;
		public static final int loop_frequency_entries = 0x7f050002;
		public static final int loop_frequency_values = 0x7f050003;
		public static final int rabbit_color_entries = 0x7f050000;
		public static final int rabbit_color_values = 0x7f050001;
		public static final int speed_entries = 0x7f050006;
		public static final int speed_values = 0x7f050007;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int banner_01 = 0x7f020000;
		public static final int banner_02 = 0x7f020001;
		public static final int banner_03 = 0x7f020002;
		public static final int banner_04 = 0x7f020003;
		public static final int banner_05 = 0x7f020004;
		public static final int banner_06 = 0x7f020005;
		public static final int banner_07 = 0x7f020006;
		public static final int banner_08 = 0x7f020007;
		public static final int banner_09 = 0x7f020008;
		public static final int banner_10 = 0x7f020009;
		public static final int banner_11 = 0x7f02000a;
		public static final int banner_12 = 0x7f02000b;
		public static final int biplane_01 = 0x7f02000c;
		public static final int biplane_02 = 0x7f02000d;
		public static final int biplane_03 = 0x7f02000e;
		public static final int biplane_04 = 0x7f02000f;
		public static final int blueplane_01 = 0x7f020010;
		public static final int blueplane_02 = 0x7f020011;
		public static final int blueplane_03 = 0x7f020012;
		public static final int blueplane_04 = 0x7f020013;
		public static final int eveningsky_bg = 0x7f020014;
		public static final int eveningsky_bg_thumb = 0x7f020015;
		public static final int icon = 0x7f020016;
		public static final int icon_150x150 = 0x7f020017;
		public static final int ocean_bg = 0x7f020018;
		public static final int ocean_bg_thumb = 0x7f020019;
		public static final int ocean_bg_thumb_free = 0x7f02001a;
		public static final int sky_bg = 0x7f02001b;
		public static final int sky_bg_thumb = 0x7f02001c;
		public static final int space_bg = 0x7f02001d;
		public static final int space_bg_thumb = 0x7f02001e;
		public static final int space_bg_thumb_free = 0x7f02001f;
		public static final int spaceshuttle_01 = 0x7f020020;
		public static final int spaceshuttle_02 = 0x7f020021;
		public static final int spaceshuttle_03 = 0x7f020022;
		public static final int submarine_01 = 0x7f020023;
		public static final int submarine_02 = 0x7f020024;
		public static final int submarine_03 = 0x7f020025;
	}
	public static final class id {
		public static final int button_banner_text = 0x7f070004;
		public static final int button_close = 0x7f070007;
		public static final int button_full_version = 0x7f070005;
		public static final int button_more_wallpapers = 0x7f070006;
		public static final int button_scene = 0x7f070003;
		public static final int button_select = 0x7f070002;
		public static final int gallery = 0x7f070001;
		public static final int image_view = 0x7f070000;
	}
	public static final class layout {
		public static final int gallery_layout = 0x7f030000;
		public static final int main = 0x7f030001;
		public static final int settings_activity_layout = 0x7f030002;
	}
	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int description = 0x7f060002;
		public static final int get_more_live_wallpapers_url = 0x7f060006;
		public static final int service_name = 0x7f060001;
		public static final int settings_title = 0x7f060003;
		public static final int sku_market_prefix = 0x7f060005;
		public static final int sku_name = 0x7f060004;
		public static final int upsell_message = 0x7f060007;
		public static final int upsell_message_part_2 = 0x7f060008;
	}
	public static final class styleable {
		public static final int[] GalleryTheme = {
			0x0101004c
		};
		public static final int GalleryTheme_android_galleryItemBackground = 0;
	}
	public static final class xml {
		public static final int settings = 0x7f040000;
		public static final int wallpaper = 0x7f040001;
	}
}
