package me.garsavio.GarsavioDoctor.Utility;

/**
 * Ids the social platforms issued to this app.
 */
public class SNSConst {
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
