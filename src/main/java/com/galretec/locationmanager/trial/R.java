package com.galretec.locationmanager.trial;

public final class R {
    public static final class array {
        public static final int distance_measures=0x7f050002;
        public static final int fileEndingExcel=0x7f050004;
        public static final int measures_divby=0x7f050003;
        public static final int ranges=0x7f050001;
        public static final int ranges_list=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int DarkBlue=0x7f060000;
    }
    public static final class drawable {
        public static final int audio=0x7f020000;
        public static final int box1=0x7f020001;
        public static final int btn_circle_normal=0x7f020002;
        public static final int edit=0x7f020003;
        public static final int folder=0x7f020004;
        public static final int goroot=0x7f020005;
        public static final int ic_btn_round_minus=0x7f020006;
        public static final int ic_btn_round_plus=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int icon_=0x7f020009;
        public static final int l=0x7f02000a;
        public static final int marker=0x7f02000b;
        public static final int packed=0x7f02000c;
        public static final int s=0x7f02000d;
        public static final int stop_green=0x7f02000e;
        public static final int stop_red=0x7f02000f;
        public static final int stop_yellow=0x7f020010;
        public static final int text=0x7f020011;
        public static final int uponelevel=0x7f020012;
        public static final int webtext=0x7f020013;
    }
    public static final class id {
        public static final int Button01=0x7f080035;
        public static final int Button02=0x7f080036;
        public static final int EditText01=0x7f080006;
        public static final int ScrollView01=0x7f080012;
        public static final int b1=0x7f08000b;
        public static final int b2=0x7f08000c;
        public static final int bdw_bday_date_id=0x7f080004;
        public static final int bdw_bday_name_id=0x7f080002;
        public static final int bdw_button_update_loc_widget=0x7f080005;
        public static final int bdw_text1=0x7f080001;
        public static final int bdw_text2=0x7f080003;
        public static final int bdw_w_button_buy=0x7f080010;
        public static final int bdw_w_date=0x7f080011;
        public static final int bdw_w_days=0x7f08000f;
        public static final int bdw_w_name=0x7f08000e;
        public static final int bgnBtn=0x7f08002f;
        public static final int btnAllLocations=0x7f080022;
        public static final int btnAllNotes=0x7f080023;
        public static final int btnCancel=0x7f080008;
        public static final int btnContactsNear=0x7f080024;
        public static final int btnDone=0x7f080033;
        public static final int btnGetLoc=0x7f08002d;
        public static final int btnMapAllNear=0x7f080026;
        public static final int btnNearestLoc=0x7f080027;
        public static final int btnNotesNear=0x7f080025;
        public static final int btnOK=0x7f080007;
        public static final int edtAddr1=0x7f080019;
        public static final int edtAddr2=0x7f08001a;
        public static final int edtAddr3=0x7f08001b;
        public static final int edtAddr4=0x7f08001c;
        public static final int edtLocation=0x7f080013;
        public static final int edtPostCode=0x7f08001d;
        public static final int getContactLoc=0x7f080015;
        public static final int getCurrLoc=0x7f080016;
        public static final int getLoc=0x7f080017;
        public static final int lbl=0x7f080029;
        public static final int map_view=0x7f08002b;
        public static final int myListView=0x7f08002a;
        public static final int myLocationText=0x7f080028;
        public static final int note=0x7f08002e;
        public static final int ok=0x7f080018;
        public static final int playRecordingBtn=0x7f080031;
        public static final int refreshme=0x7f080020;
        public static final int root_layout_id=0x7f080000;
        public static final int stpBtn=0x7f080030;
        public static final int stpPlayingRecordingBtn=0x7f080032;
        public static final int t1=0x7f080009;
        public static final int t2=0x7f08000a;
        public static final int tbl=0x7f080021;
        public static final int text1=0x7f08001f;
        public static final int title=0x7f080034;
        public static final int title2=0x7f080014;
        public static final int txtLatLong=0x7f08001e;
        public static final int webkit=0x7f08000d;
        public static final int zoom=0x7f08002c;
    }
    public static final class layout {
        public static final int edit_loc_widget=0x7f030000;
        public static final int floatingtext=0x7f030001;
        public static final int gopro=0x7f030002;
        public static final int helpscreen=0x7f030003;
        public static final int list2=0x7f030004;
        public static final int loc_widget=0x7f030005;
        public static final int location_editor=0x7f030006;
        public static final int location_item=0x7f030007;
        public static final int main=0x7f030008;
        public static final int main2=0x7f030009;
        public static final int map_layout=0x7f03000a;
        public static final int note_editor2=0x7f03000b;
        public static final int noteslist_item=0x7f03000c;
        public static final int record=0x7f03000d;
        public static final int splash=0x7f03000e;
        public static final int title_editor=0x7f03000f;
        public static final int xlmain=0x7f030010;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int button_ok=0x7f07000f;
        public static final int current_dir=0x7f070014;
        public static final int error_message=0x7f070011;
        public static final int error_title=0x7f070010;
        public static final int helptext=0x7f070015;
        public static final int menu_delete=0x7f070004;
        public static final int menu_discard=0x7f070007;
        public static final int menu_insert=0x7f070005;
        public static final int menu_item_list=0x7f070002;
        public static final int menu_item_prefs=0x7f070001;
        public static final int menu_item_refresh=0x7f070003;
        public static final int menu_revert=0x7f070006;
        public static final int menu_title_edit=0x7f070012;
        public static final int resolve_edit=0x7f070008;
        public static final int resolve_title=0x7f070009;
        public static final int splash_screen=0x7f070016;
        public static final int title_create=0x7f07000a;
        public static final int title_edit=0x7f07000b;
        public static final int title_edit_title=0x7f07000e;
        public static final int title_note=0x7f07000d;
        public static final int title_notes_list=0x7f07000c;
        public static final int up_one_level=0x7f070013;
    }
    public static final class xml {
        public static final int arrays=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
