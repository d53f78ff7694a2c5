package com.alnevex.pay;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int check_circle_blue_selector = 2131230855;

        public static final int pay_rect_orange_selector = 2131231090;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int check_circle_blue = 2131623939;

        public static final int checked_circle_blue = 2131623943;

        public static final int left_w = 2131623963;

        public static final int pay_alipay = 2131623968;

        public static final int pay_union = 2131623970;

        public static final int pay_wx = 2131623972;

        private mipmap() {}
    }

    public static final class dimen {
        public static final int tv30 = 2131165579;

        public static final int tv36 = 2131165580;

        private dimen() {}
    }

    public static final class style {
        public static final int NavPage = 2131886341;

        private style() {}
    }

}
