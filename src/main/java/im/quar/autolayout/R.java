package im.quar.autolayout;

public final class R {
    public static final class attr {
        public static final int auto_aspectRatio = 2130968620;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558405;
    }

    public static final class string {
        public static final int app_name = 2131689667;
    }

    public static final class styleable {
        public static final int[] AutoLayout_Layout = new int[] { 2130968620 };
        public static final int AutoLayout_Layout_auto_aspectRatio = 0;
    }
}
