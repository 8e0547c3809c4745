package me.garsavio.Pedometer.Manager;

/**
 * The food a calorie figure amounts to, for the calorie bar: the biggest of candy, ice cream, coke
 * and hamburger that the calories reach, counted in halves. For example 329 calories reach the
 * coke (215): 3 halves, "一瓶半" "可乐".
 */
public class Food {
    public static final int CALORIE_CANDY = 25;
    public static final int CALORIE_ICECREAM = 64;
    public static final int CALORIE_COKE = 215;
    public static final int CALORIE_HAMBURG = 876;

    private static final int[] CALORIES = {CALORIE_CANDY, CALORIE_ICECREAM, CALORIE_COKE, CALORIE_HAMBURG};
    private static final String[] NAMES = {"糖", "冰淇淋", "可乐", "汉堡"};
    private static final String[] UNITS = {"块", "个", "瓶", "个"};
    private static final String NUMERALS = "零一两三四五六七八九十";

    private int typeCount;
    private int doubledCount;

    public void setCalories(int calories) {
        typeCount = 0;
        while (typeCount < CALORIES.length && calories >= CALORIES[typeCount]) {
            typeCount++;
        }
        doubledCount = typeCount == 0 ? 0 : calories * 2 / CALORIES[typeCount - 1];
    }

    /**
     * How many of the four foods the calories reach, 0 to 4.
     */
    public int getTypeCount() {
        return typeCount;
    }

    /**
     * Halves of the biggest food reached; 0 when none is.
     */
    public int getDoubledCount() {
        return doubledCount;
    }

    /**
     * The count with its measure word, e.g. "两个" or "一瓶半".
     */
    public String getChineseCount() {
        int whole = doubledCount / 2;
        String count = whole < NUMERALS.length() ? NUMERALS.substring(whole, whole + 1) : String.valueOf(whole);
        return count + UNITS[typeCount - 1] + (doubledCount % 2 == 1 ? "半" : "");
    }

    public String getChineseName() {
        return NAMES[typeCount - 1];
    }
}
