package io.lorralor.sharedmodule;

public final class R {

    public static final class id {
        public static final int edit_text1 = 2131296610;
        public static final int edit_text2 = 2131296611;

        private id() {
        }
    }

    public static final class layout {
        public static final int mtk_shared_edittext_dialog_layout = 2131492982;

        private layout() {
        }
    }

    private R() {
    }
}
