package me.garsavio.Pedometer.medal;

import java.util.Arrays;

import me.garsavio.Pedometer.R;

/**
 * The medals a user can hold, under the names the server gives (User.getMedal()), and their
 * images.
 */
public class MedalUtil {

    public static final String[] MEDAL_NAMES = {"bronze", "silver", "gold", "diamond"};

    /**
     * The size a medal image is shown at.
     */
    public enum MedalLevel {
        MIDDLE
    }

    private static final int[] MIDDLE_IMAGES = {R.drawable.medal_bronze, R.drawable.medal_silver,
            R.drawable.medal_gold, R.drawable.medal_diamond};

    /**
     * 0 (no image) for a name that is no medal.
     */
    public static int getMedalImageRes(String name, MedalLevel level) {
        int index = Arrays.asList(MEDAL_NAMES).indexOf(name);
        return index < 0 ? 0 : MIDDLE_IMAGES[index];
    }
}
