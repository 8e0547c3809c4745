package me.garsavio.G7Annotation.Utils;

/**
 * The name the app's callers import for GarsavioDoctor.Utility.PreferenceUtils, whose static
 * get/set/remove/getFrom/setTo it shares.
 */
public class PreferenceUtils extends me.garsavio.GarsavioDoctor.Utility.PreferenceUtils {
}
