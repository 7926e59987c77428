package com.lorrenix.bentley.entry;

public final class R {

    public static final class id {
        private id() {

        }

        public static final int dataBinding = 2131296792;
        public static final int onAttachStateChangeListener = 2131297372;
        public static final int onDateChanged = 2131297373;
        public static final int textWatcher = 2131297924;
    }

}
