package com.garrivo.mobygamesdk;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int colorAccent = 0x7f030017;
        public static final int colorPrimary = 0x7f030019;
        public static final int colorPrimaryDark = 0x7f03001a;

        private color() {
        }
    }

    public static final class id {
        public static final int bottom = 0x7f06000f;
        public static final int end = 0x7f060025;
        public static final int left = 0x7f06003d;
        public static final int right = 0x7f060066;
        public static final int start = 0x7f06006b;
        public static final int top = 0x7f060075;

        private id() {
        }
    }

    public static final class string {
        public static final int action_login = 0x7f0a0002;
        public static final int action_register = 0x7f0a0003;
        public static final int appName = 0x7f0a0007;
        public static final int app_name = 0x7f0a0008;
        public static final int back = 0x7f0a000b;
        public static final int bind_and_login = 0x7f0a000c;
        public static final int bind_email_or_phone = 0x7f0a000d;
        public static final int commit_and_login = 0x7f0a000f;
        public static final int desc = 0x7f0a0010;
        public static final int err_1001 = 0x7f0a0011;
        public static final int err_1002 = 0x7f0a0012;
        public static final int err_1003 = 0x7f0a0013;
        public static final int err_1008 = 0x7f0a0014;
        public static final int err_1009 = 0x7f0a0015;
        public static final int err_1010 = 0x7f0a0016;
        public static final int err_1011 = 0x7f0a0017;
        public static final int err_1012 = 0x7f0a0018;
        public static final int err_1013 = 0x7f0a0019;
        public static final int err_1014 = 0x7f0a001a;
        public static final int err_1015 = 0x7f0a001b;
        public static final int err_1016 = 0x7f0a001c;
        public static final int err_1017 = 0x7f0a001d;
        public static final int free_get_code = 0x7f0a0025;
        public static final int functionnotopened = 0x7f0a0026;
        public static final int get_identifying_code = 0x7f0a0028;
        public static final int get_phone_code = 0x7f0a0029;
        public static final int input_bind_phone_or_mail = 0x7f0a002b;
        public static final int input_bind_phonemail = 0x7f0a002c;
        public static final int input_phone_number = 0x7f0a002d;
        public static final int input_your_username = 0x7f0a002e;
        public static final int inputpwd = 0x7f0a002f;
        public static final int kefu_phone = 0x7f0a0031;
        public static final int kefu_qq = 0x7f0a0032;
        public static final int lblLoading = 0x7f0a0033;
        public static final int lblLoginSucc = 0x7f0a0034;
        public static final int levelto_user = 0x7f0a0035;
        public static final int login = 0x7f0a0036;
        public static final int login_successed = 0x7f0a0037;
        public static final int model_guest = 0x7f0a0041;
        public static final int model_login = 0x7f0a0042;
        public static final int new_user_register = 0x7f0a0043;
        public static final int next_step = 0x7f0a0044;
        public static final int no_bind_desc = 0x7f0a0045;
        public static final int no_continue = 0x7f0a0046;
        public static final int nulldesc = 0x7f0a0047;
        public static final int ok = 0x7f0a0048;
        public static final int other_question_please_todo = 0x7f0a0049;
        public static final int pay_goods_name = 0x7f0a004a;
        public static final int pay_goods_price = 0x7f0a004b;
        public static final int paysucc = 0x7f0a004d;
        public static final int phone_register = 0x7f0a004f;
        public static final int phone_register2_desc = 0x7f0a0050;
        public static final int phone_register_desc = 0x7f0a0051;
        public static final int please_input_phone_code = 0x7f0a0052;
        public static final int privateDesc = 0x7f0a0054;
        public static final int privateKey = 0x7f0a0055;
        public static final int quick_start = 0x7f0a0056;
        public static final int quickstart_desc = 0x7f0a0057;
        public static final int register = 0x7f0a0058;
        public static final int resend = 0x7f0a0059;
        public static final int switchaccount = 0x7f0a005c;
        public static final int time_count_format = 0x7f0a005e;
        public static final int user_bind_phonemail = 0x7f0a0060;
        public static final int user_register = 0x7f0a0061;
        public static final int username = 0x7f0a0062;
        public static final int userpassport = 0x7f0a0063;
        public static final int word_forget_password = 0x7f0a0064;
        public static final int word_forget_user = 0x7f0a0065;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionSheetDialogStyle = 0x7f0b0000;
        public static final int AppBaseTheme = 0x7f0b0001;
        public static final int AppTheme = 0x7f0b0002;
        public static final int LoginTheme = 0x7f0b0004;
        public static final int TopUserInfoTheme = 0x7f0b000f;

        private style() {
        }
    }
}
