package com.talletia.modp.barcode.ui;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int barcode_textcolor = 2131034112;
        public static final int brandgriditem_textcolor = 2131034113;
        public static final int orange = 2131034114;
        public static final int possible_result_points = 2131034115;
        public static final int result_view = 2131034116;
        public static final int status_text = 2131034117;
        public static final int transparent = 2131034118;
        public static final int viewfinder_frame = 2131034119;
        public static final int viewfinder_laser = 2131034120;
        public static final int viewfinder_mask = 2131034121;
        public static final int wowhite = 2131034122;
        public static final int wostoreeditcolor = 2131034123;
    }

    public static final class drawable {
        public static final int appdetail_back_click = 2130837504;
        public static final int appdetail_back_unpress = 2130837505;
        public static final int appdetail_back_unpress_click = 2130837506;
        public static final int arrow = 2130837507;
        public static final int dialog_back_clicked = 2130837508;
        public static final int dialog_back_unclick = 2130837509;
        public static final int divider = 2130837510;
        public static final int getpassword_back_button = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int icon = 2130837513;
        public static final int listviewbg1 = 2130837514;
        public static final int recommend_bg = 2130837515;
        public static final int savebarcodepic = 2130837516;
        public static final int shop_toptitle_bg = 2130837517;
        public static final int text_color_black = 2130837518;
    }

    public static final class id {
        public static final int ButtonListLayout = 2131099702;
        public static final int CancelTimerTask = 2131099701;
        public static final int ContentLayout = 2131099694;
        public static final int FrameLayout01 = 2131099695;
        public static final int LayoutQcodeText = 2131099697;
        public static final int LinearLayout01 = 2131099672;
        public static final int LinearLayout02 = 2131099678;
        public static final int OpenLink = 2131099704;
        public static final int PromptText = 2131099674;
        public static final int QcoderOutputText = 2131099698;
        public static final int Recordhistory = 2131099679;
        public static final int RelativeLayout01 = 2131099675;
        public static final int ResultBitmap = 2131099696;
        public static final int ResultTextView = 2131099671;
        public static final int Share = 2131099703;
        public static final int TaskTimeShow = 2131099700;
        public static final int appNameView = 2131099664;
        public static final int arrowImageView = 2131099670;
        public static final int backView = 2131099659;
        public static final int btnGo = 2131099690;
        public static final int categoryView = 2131099665;
        public static final int centerPart = 2131099667;
        public static final int clearView = 2131099661;
        public static final int closebarcodedownload = 2131099673;
        public static final int closeqcoderesult = 2131099692;
        public static final int dialog_pragress_layout = 2131099681;
        public static final int edtAppid = 2131099687;
        public static final int edtFlg = 2131099685;
        public static final int edtItem = 2131099689;
        public static final int edtSrc = 2131099683;
        public static final int gallery = 2131099691;
        public static final int historyRecordText = 2131099660;
        public static final int history_title = 2131099658;
        public static final int leftPart = 2131099663;
        public static final int listView = 2131099662;
        public static final int openphotofromsacard = 2131099680;
        public static final int preview_view = 2131099676;
        public static final int qccode_auto_focus = 2131099648;
        public static final int qccode_decode = 2131099649;
        public static final int qccode_decode_failed = 2131099650;
        public static final int qccode_decode_succeeded = 2131099651;
        public static final int qccode_launch_product_query = 2131099652;
        public static final int qccode_quit = 2131099653;
        public static final int qccode_restart_preview = 2131099654;
        public static final int qccode_return_scan_result = 2131099655;
        public static final int qccode_search_book_contents_failed = 2131099656;
        public static final int qccode_search_book_contents_succeeded = 2131099657;
        public static final int relat_layout_web = 2131099705;
        public static final int rightPart = 2131099669;
        public static final int savephoto = 2131099693;
        public static final int scanTimeView = 2131099666;
        public static final int showtime = 2131099699;
        public static final int sizeView = 2131099668;
        public static final int titlename = 2131099707;
        public static final int txtAppid = 2131099686;
        public static final int txtFlg = 2131099684;
        public static final int txtItem = 2131099688;
        public static final int txtSrc = 2131099682;
        public static final int viewfinder = 2131099677;
        public static final int web_button_cancel = 2131099706;
        public static final int webview = 2131099708;
    }

    public static final class layout {
        public static final int barcode_history = 2130903040;
        public static final int barcode_history_item = 2130903041;
        public static final int barcodedownload = 2130903042;
        public static final int dialog_pragress = 2130903043;
        public static final int downloadmanage = 2130903044;
        public static final int entrance = 2130903045;
        public static final int qccodeimagebrower = 2130903046;
        public static final int qcoderesult = 2130903047;
        public static final int webview = 2130903048;
    }

    public static final class raw {
        public static final int beep = 2130968576;
    }

    public static final class string {
        public static final int Cancel = 2131165188;
        public static final int SMS = 2131165196;
        public static final int app_description = 2131165185;
        public static final int app_name = 2131165184;
        public static final int back = 2131165187;
        public static final int button_ok = 2131165194;
        public static final int clear = 2131165189;
        public static final int laoding_fail = 2131165190;
        public static final int msg_camera_framework_bug = 2131165198;
        public static final int noting = 2131165186;
        public static final int open = 2131165195;
        public static final int qbcode_button_getphoto = 2131165193;
        public static final int qbcode_button_record = 2131165191;
        public static final int qbcode_button_showtext = 2131165192;
        public static final int share = 2131165197;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230721;
        public static final int AppTheme = 2131230722;
        public static final int dialog1 = 2131230720;
    }

    public static final class styleable {
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] Gallery = {16842828};
    }
}
