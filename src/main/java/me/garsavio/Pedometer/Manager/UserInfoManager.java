/*
 * Stores the user's body profile (gender, age, weight, height, daily step target) in preferences
 * through PedoPreferenceXUtils, and derives calories and walking distance from it. Setters and
 * getters replace out-of-range age, weight and height with the defaults, both when writing and
 * when reading, so callers always get usable numbers. All access goes through the static
 * application context captured when the class loads.
 */
package me.garsavio.Pedometer.Manager;

import android.content.Context;

import java.math.BigDecimal;

import me.garsavio.GarsavioDoctor.Utility.PedoPreferenceXUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;

public class UserInfoManager {
    public static final String GENDER_KEY = "data_gender";
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_OTHER = 2;
    public static final int DEFAULT_GENDER = GENDER_MALE;
    public static final String AGE_KEY = "data_age";
    public static final int DEFAULT_AGE = 25;
    public static final String WEIGHT_KEY = "data_weight";
    public static final float DEFAULT_WEIGHT = 60.0f;
    public static final String HEIGHT_KEY = "data_height";
    public static final int DEFAULT_HEIGHT = 165;
    public static final String STEPS_TARGET_KEY = "data_steps_target";
    public static final int DEFAULT_STEPS_TARGET = 5000;
    /**
     * Captured when the class loads, so GarsavioApp must already have an instance by then.
     */
    private static Context appContext = GarsavioApp.getInstance().getApplicationContext();

    /**
     * True only when all five profile keys are present; a partially saved profile counts as
     * missing.
     */
    public static boolean hasProfile() {
        return PedoPreferenceXUtils.hasKeys(appContext, new String[] {
                GENDER_KEY,
                AGE_KEY,
                WEIGHT_KEY,
                HEIGHT_KEY,
                STEPS_TARGET_KEY,
        });
    }

    public static void saveProfile(int gender, int age, float weight, int height, int steps_target) {
        // One invalid value resets all three body measurements together; e.g. age 30, weight 0.5,
        // height 170 is stored as 25, 60.0 and 165.
        if (age <= 0 || weight < 1 || height <= 0) {
            age = DEFAULT_AGE;
            weight = DEFAULT_WEIGHT;
            height = DEFAULT_HEIGHT;
        }
        PedoPreferenceXUtils.putValues(appContext,
                GENDER_KEY, gender,
                AGE_KEY, age,
                WEIGHT_KEY, weight,
                HEIGHT_KEY, height,
                STEPS_TARGET_KEY, steps_target
        );
    }

    public static int getGender() {
        // The cast requires the stored value to be an Integer; setGender and saveProfile store it
        // from an int.
        return ((Integer) PedoPreferenceXUtils.getValue(appContext, GENDER_KEY, DEFAULT_GENDER)).intValue();
    }

    public static void setGender(int gender) {
        PedoPreferenceXUtils.putValues(appContext, GENDER_KEY, gender);
    }

    private static void setAge(int age) {
        age = (age <= 0) ? DEFAULT_AGE : age;
        PedoPreferenceXUtils.putValues(appContext, AGE_KEY, age);
    }

    public static int getAge() {
        int age = ((Integer) PedoPreferenceXUtils.getValue(appContext, AGE_KEY, DEFAULT_AGE)).intValue();
        // Clamps on read as well, so an invalid value already stored still comes back as the
        // default.
        return age <= 0 ? DEFAULT_AGE : age;
    }

    public static void setWeight(float weight) {
        weight = (weight < 1) ? DEFAULT_WEIGHT : weight;
        PedoPreferenceXUtils.putValues(appContext, WEIGHT_KEY, weight);
    }

    public static float getWeight() {
        float weight = ((Float) PedoPreferenceXUtils.getValue(appContext, WEIGHT_KEY, DEFAULT_WEIGHT)).floatValue();
        return weight < 1 ? DEFAULT_WEIGHT : weight;
    }

    public static void setHeight(int height) {
        height = (height <= 0) ? DEFAULT_HEIGHT : height;
        PedoPreferenceXUtils.putValues(appContext, HEIGHT_KEY, height);
    }

    public static int getHeight() {
        int height = ((Integer) PedoPreferenceXUtils.getValue(appContext, HEIGHT_KEY, DEFAULT_HEIGHT)).intValue();
        return height <= 0 ? DEFAULT_HEIGHT : height;
    }

    /**
     * Returns the stored target as is, without the range check the body values get.
     */
    private static int getStepsTarget() {
        return ((Integer) PedoPreferenceXUtils.getValue(appContext, STEPS_TARGET_KEY, DEFAULT_STEPS_TARGET)).intValue();
    }

    private static void setStepsTarget(int stepsTarget) {
        PedoPreferenceXUtils.putValues(appContext, STEPS_TARGET_KEY, stepsTarget);
    }

    /**
     * 根据步数计算消耗的卡路里：
     * 体重(KG) × 系数 × 步数 × 身高(CM) × 性别系数(女0.85)
     */
    public static int calcCalories(int steps) {
        // With weight 60, height 165 and 10000 steps: 60 × 3.3304166e-06 × 10000 × 165 ≈ 329.7,
        // truncated to 329; for a female user, × 0.85 gives about 280.
        float genderFactor = 1.0f;
        // 女生卡路里计算
        if (getGender() == GENDER_FEMALE) {
            genderFactor = 0.85f;
        }
        return (int) (getWeight() * 3.3304166e-06f * steps * getHeight() * genderFactor);
    }

    /**
     * 根据身高、步数计算走过的距离（公里）：
     * 步长系数 = (身高(cm) - 155.911) / 26.2，最小为0.2；
     * 距离 = 步长系数 × 步数 / 1000，保留两位小数
     */
    public static float calcDistance(int steps) {
        // For height 165, factor is (165 - 155.911) / 26.2 ≈ 0.3469, so 10000 steps gives 3.469
        // rounded to 3.47 km; any height of about 161 cm or less hits the 0.2 floor, giving 2.0 km
        // for 10000 steps.
        float factor = (getHeight() - 155.911f) / 26.2f;
        if (factor < 0.2f) {
            factor = 0.2f;
        }
        float distance = roundTwoDecimals(factor * steps / 1000.0f);
        return distance;
    }

    private static float roundTwoDecimals(float n) {
        // Going through Float.toString keeps the short decimal form of the float, so a value
        // printed as 1.005 rounds half-up to 1.01 instead of being rounded from its binary
        // expansion.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(n));
        float result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return result;
    }
}
