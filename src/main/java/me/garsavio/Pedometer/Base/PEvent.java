/*
 * Holds the event names this app sends to analytics. The string values, not the constant names,
 * are what get reported.
 */
package me.garsavio.Pedometer.base;

public class PEvent {
	
	/**
	 * Indexed by day minus one: day 3 reads index 2, "Step5000Day3". An index past 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String STEP_5000_DAY[] = {
		"Step5000Day1", "Step5000Day2", "Step5000Day3", "Step5000Day4", "Step5000Day5"
	};
	
	public static final String STEP_5000_SHARE[] = {
		"Step5000ShareDay1", "Step5000ShareDay2", "Step5000ShareDay3", "Step5000ShareDay4", "Step5000ShareDay5"
	};
	
	/**
	 * Uses the same channel order as MAIN_PAGE_SHARE (WeiXin, Friends, WeiBo, QZone), so one
	 * channel index selects the matching event in either array.
	 */
	public static final String DEFAULT_SHARE[] = {
		"DefaultWeiXinShare", "DefaultFriendsShare", "DefaultWeiBoShare", "DefaultQZoneShare"
	};
	
	public static final String MAIN_PAGE_SHARE[] = {
		"MainPageWeiXinShare", "MainPageFriendsShare", "MainPageWeiBoShare", "MainPageQZoneShare"
	};
	
	
	public static final String WEIXIN_AWAKE = "WeiXinAwake";
	public static final String BIND_WEIXIN = "BindWeiXin";
	public static final String PEDOMETER_NOTIFY = "PedometerNotify";			// 计步器推送触发
	public static final String COMPETITION_NOTIFY = "CompetitionNotify";		// 比赛推送触发
	/**
	 * The value begins with "Competition" even though the constant names the evening push. The
	 * reported event name is the value.
	 */
	public static final String EVENING_NOTIFY = "CompetitionEvening";			// 晚上推送触发
	public static final String AFTERNOON_NOTIFY = "CompetitionAfternoon";		// 下午推送触发
	public static final String PEDOMETER_FROM_PUSH = "PedometerFromPush";		// 计步器推送触发成功
	public static final String COMPETITION_FROM_PUSH = "CompetitionFromPush";	// 比赛推送触发成功
	public static final String EVENING_FROM_PUSH = "EveningFromPush";			// 晚上推送触发成功
	public static final String AFTERNOON_FROM_PUSH = "AfternoonFromPush";		// 下午推送触发成功
	public static final String SET_USER_INFO = "SetUserInfo";					// 还没有设置性别身高体重
	public static final String CARD_STATISTIC = "CompetitionStatistic";			// 卡片出现
	public static final String CARD_CLICK = "CompetitionCard";					// 卡片点击
	public static final String CARD_SHARE = "CompetitionDetailShare";			// 点击"立即分享"
	/**
	 * Has two entries: WeiXin at index 0 and Friends at index 1.
	 */
	public static final String COMPETITION_INVITE[] = {"WeiXinInvite", "FriendsInvite"};
    public static final String NEW_RECORD = "NewRecord";                        // 新的记录
    public static final String WEEKLY_FROM_PUSH = "WeeklyFromPush";             // 周推送
    public static final String NEW_RECORD_SHARE = "NewRecordShare";      		// 新纪录分享
    public static final String PREVIOUS_RECORD = "PreviousRecord";                  // 以前的记录
}
