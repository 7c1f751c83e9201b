/*
 * Declares a font-weight contract for text components, using the numeric weight scale from 400
 * regular to 700 bold. FontWeights holds the values, and the interface repeats them as top-level
 * constants so callers can use either form.
 */
package us.zoom.prism.text;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ZMPrismText {
    final class FontWeights {
        public static final int WEIGHT_REGULAR = 400;
        public static final int WEIGHT_MEDIUM = 500;
        public static final int WEIGHT_SEMIBOLD = 600;
        public static final int WEIGHT_BOLD = 700;

        /**
         * The single shared instance; the private constructor below prevents any other instance.
         */
        public static final FontWeights INSTANCE = new FontWeights();

        private FontWeights() {
        }
    }

    public static final int WEIGHT_REGULAR = FontWeights.WEIGHT_REGULAR;
    public static final int WEIGHT_MEDIUM = FontWeights.WEIGHT_MEDIUM;
    public static final int WEIGHT_SEMIBOLD = FontWeights.WEIGHT_SEMIBOLD;
    public static final int WEIGHT_BOLD = FontWeights.WEIGHT_BOLD;

    public static final FontWeights WEIGHTS = FontWeights.INSTANCE;

    /**
     * Source retention means this marker is dropped at compile time, and it imposes no runtime
     * check on the int passed to setFontWeight.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontWeight {
    }

    void setFontWeight(@FontWeight int fontWeight);
}
