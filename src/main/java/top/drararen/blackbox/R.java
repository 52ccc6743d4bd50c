package top.drararen.blackbox;

public final class R {
    private R() {
    }

    public static final class id {
        public static int tv_app_name = 0x7f0901af;
        public static int iv_icon = 0x7f0900c6;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_launcher = 0x7f0c001c;

        private layout() {
        }
    }

    public static final class style {
        public static int BTheme = 0x7f12000b;
        public static int LauncherTheme = 0x7f120123;

        private style() {
        }
    }

    public static final class string {
        public static int black_box_service_name = 0x7f11001f;
        public static int app_icon = 0x7f11001c;

        private string() {
        }
    }

    public static final class xml {
        public static int filepath = 0x7f140002;

        private xml() {
        }
    }

    public static final class drawable {
        public static int ic_launcher = 0x7f07009a;

        private drawable() {
        }
    }
}
