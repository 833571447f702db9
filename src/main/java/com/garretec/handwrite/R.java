package com.garretec.handwrite;

public final class R {

    private R() {}

    public static final class attr {
        public static final int backColor = 2130968658;
        public static final int paintColor = 2130969518;
        public static final int paintMaxWidth = 2130969519;
        public static final int paintMinWidth = 2130969520;

        private attr() {}
    }

    public static final class drawable {
        public static final int bg_3word = 2131230818;
        public static final int bg_word = 2131230872;

        private drawable() {}
    }

    public static final class styleable {
        public static final int HandWriteView_backColor = 0;
        public static final int HandWriteView_paintColor = 1;
        public static final int HandWriteView_paintMaxWidth = 2;
        public static final int HandWriteView_paintMinWidth = 3;
        public static final int[] attrs;

        static {
            attrs = new int[] { 2130968658, 2130969518, 2130969519, 2130969520 };
        }

        private styleable() {}
    }

}
