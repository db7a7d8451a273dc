package dev.calvevia.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ariv_heightRatio = 2130903106;
        public static final int ariv_widthRatio = 2130903107;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int AspectRatioImageView_ariv_heightRatio = 0;
        public static final int AspectRatioImageView_ariv_widthRatio = 1;
        public static final int[] AspectRatioImageView = {2130903106, 2130903107};

        private styleable() {
        }
    }
}
