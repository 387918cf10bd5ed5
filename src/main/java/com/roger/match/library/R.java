package com.roger.match.library;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int text = 2130903438;
        public static final int textColor = 2130903448;
        public static final int textSize = 2130903452;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int match_text = 0;
        public static final int match_textColor = 1;
        public static final int match_textSize = 2;
        public static final int[] match = {2130903438, 2130903448, 2130903452};

        private styleable() {
        }
    }
}
