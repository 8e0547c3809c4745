/*
 * Draws a horizontal calorie bar for one day's step count. A red line grows to a pixel length, a
 * figure image rides its tip, and four milestone dots with red and gray icons show how many food
 * thresholds the calories have passed. The constructor binds the views and lays out the milestones
 * from the screen width, and setData must supply the daily data before updateViews runs.
 * updateViews turns steps into calories through UserInfoManager and hands them to a Food object.
 * It then reads that object's type count to light milestones, compute the bar length and pick
 * which side the label sits on.
 */
package me.garsavio.Pedometer.Controler;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.G7Annotation.Utils.ViewBinder;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.Food;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.UserInfoManager;

public class CaloriesControler {

    public static final String TAG = "CaloriesComponent";
    @ViewBinding(id = R.id.v_component_calories_line)
    private View mVRedLine;
    @ViewBinding(id = R.id.v_component_calories_dot_candy)
    private ImageView mVDotCandy;
    @ViewBinding(id = R.id.v_component_calories_dot_icecream)
    private ImageView mVDotIceCream;
    @ViewBinding(id = R.id.v_component_calories_dot_coke)
    private ImageView mVDotCoke;
    @ViewBinding(id = R.id.v_component_calories_dot_hamburg)
    private ImageView mVDotHamburg;
    @ViewBinding(id = R.id.iv_component_calories_candy_red)
    private ImageView mIVCandyRed;
    @ViewBinding(id = R.id.iv_component_calories_icecream_red)
    private ImageView mIVIceCreamRed;
    @ViewBinding(id = R.id.iv_component_calories_coke_red)
    private ImageView mIVCokeRed;
    @ViewBinding(id = R.id.iv_component_calories_hamburg_red)
    private ImageView mIVHamburgRed;
    @ViewBinding(id = R.id.iv_component_calories_candy_gray)
    private ImageView mIVCandyGray;
    @ViewBinding(id = R.id.iv_component_calories_icecream_gray)
    private ImageView mIVIceCreamGray;
    @ViewBinding(id = R.id.iv_component_calories_coke_gray)
    private ImageView mIVCokeGray;
    @ViewBinding(id = R.id.iv_component_calories_hamburg_gray)
    private ImageView mIVHamburgGray;
    @ViewBinding(id = R.id.iv_component_calories_person)
    private ImageView mIVPerson;
    @ViewBinding(id = R.id.tv_component_calories_count_left)
    private TextView mTVCountLeft;
    @ViewBinding(id = R.id.tv_component_calories_count_right)
    private TextView mTVCountRight;
    /**
     * Holds the current calories; its type count, doubled count and Chinese count and name drive
     * the milestones and the label text.
     */
    private Food mFood;
    /**
     * Left offsets in pixels of the four milestones, set once in initViews from mDensity; getPath
     * interpolates between them.
     */
    private int mMarginCandy;
    private int mMarginIceCream;
    private int mMarginCoke ;
    private int mMarginHamburg;
    private float mDensity;
    private Activity mActivity;
    /**
     * Last value passed to setCalories, in kcal, used both for the bar length and for the label
     * text.
     */
    private int mCalories;
    private PedometerDailyData mDailyData;
    
    
    /**
     * Inflates component_calories with no parent and binds this controller to that new view.
     */
    public CaloriesControler(Activity activity) {
        this(activity, activity.getLayoutInflater().inflate(R.layout.component_calories, null));
    }


    public CaloriesControler(Activity activity, View view) {
        mActivity = activity;
        mFood = new Food();
        // Binding has to come first, because initViews reads the dot views' layout params.
        ViewBinder.bindView(view, this);
        initViews(activity);
    }
    
    
    public void setClickListener(OnClickListener l){
        mTVCountLeft.setOnClickListener(l);
        mTVCountRight.setOnClickListener(l);
    }
    
    /**
     * updateViews reads the step count from this object in its normal branch, so this has to be
     * called before that.
     */
    public void setData(PedometerDailyData data){
        mDailyData = data;
    }
    
    public void updateViews(){
        // The placeholder state applies when no profile exists, or when the user is not logged in
        // and WXSharePlatform.isWXTimelineSupported returns true; it shows an empty bar and a hint
        // text.
        if((!UserInfoManager.hasProfile())
                ||(!User.getUser().isLogin()&&WXSharePlatform.isWXTimelineSupported(GarsavioApp.getAppContext()))){
             setPosition(0);
             // Set after setPosition, which unconditionally swaps in the red figure, so this
             // placeholder image is the one that stays.
             this.mIVPerson.setImageResource(R.drawable.figure_peopleno);
             setCalorieTextView(0);  
         }else{
             // setCalories must run before the next three calls, since all of them read mFood's
             // type count or mCalories.
             setCalories(UserInfoManager.calcCalories(mDailyData.getStepCount()));
             setDotsAndLabels();
             int path = getPath();
             setPosition(path);
             setCalorieTextView(path);
         }
    }
    
    
    /**
     * The label sits left of the figure once the bar passes 180 units, the same point as the third
     * milestone. At 3.375 pixels per unit that threshold is 607.5, so a path of 608 shows the left
     * label and hides the right one.
     */
    private void setCalorieTextView(int path){
        TextView currentTV = null;
        if(path > 180*mDensity){
            currentTV = mTVCountLeft;
            mTVCountLeft.setVisibility(View.VISIBLE);
            mTVCountRight.setVisibility(View.GONE);
        }else{
            currentTV = mTVCountRight;
            mTVCountRight.setVisibility(View.VISIBLE);
            mTVCountLeft.setVisibility(View.GONE);
        }
        if((!User.getUser().isLogin()&&WXSharePlatform.isWXTimelineSupported(GarsavioApp.getAppContext()))||!UserInfoManager.hasProfile()){
            currentTV.setText(GarsavioApp.getAppContext().getString(R.string.setBioHintTextForPed));
        }else{
            if(mFood.getDoubledCount()>0){
                // Reads as "burned N kcal ≈" followed by the food count and name; without a
                // positive doubled count only the kcal part is shown.
                currentTV.setText("消耗" + mCalories + "大卡 ≈ " + mFood.getChineseCount() + mFood.getChineseName());
            }else{
                currentTV.setText("消耗" + mCalories + "大卡");
            }
        }
    }

    private void setCalories(int calories) {
        mCalories = calories;
        mFood.setCalories(calories);
    }

    /**
     * Maps calories to bar length in pixels, chosen by how many milestones have been passed.
     * Within a segment it interpolates linearly from the last passed milestone toward the next one
     * using a fixed divisor, and past the fourth it adds one pixel per 200 kcal. Integer math
     * truncates each step, and an unmatched count leaves the path at 0.
     */
    private int getPath(){
        int path = 0;
        switch(mFood.getTypeCount()){
            case 1:
                path = mMarginCandy+(mCalories-Food.CALORIE_CANDY)*(mMarginIceCream-mMarginCandy)/39;
                break;
            case 2:
                path = mMarginIceCream+(mCalories-Food.CALORIE_ICECREAM)*(mMarginCoke-mMarginIceCream)/151;
                break;
            case 3:
                path = mMarginCoke+(mCalories-Food.CALORIE_COKE)*(mMarginHamburg-mMarginCoke)/661;
                break;
            case 4:
                path = mMarginHamburg + (mCalories-Food.CALORIE_HAMBURG)/200;
                break;
            case 0:
                // Before the first milestone the bar grows from zero: with mMarginCandy at 135, 10
                // kcal gives 10 * 135 / 25 = 54 pixels.
                path = mCalories*mMarginCandy/25;
                break;
            default:
        }
        return path;
    }
    
    /**
     * Both switches fall through on purpose: the first lights milestone n and every lower one, the
     * second grays every milestone above n. For a type count of 2 the first lights ice cream and
     * candy and the second grays coke and hamburger; for 4 the second switch matches nothing.
     */
    private void setDotsAndLabels(){
        switch(mFood.getTypeCount()){
            case 4:                
                mVDotHamburg.setImageResource(R.drawable.status_millstone);
                mIVHamburgGray.setVisibility(View.INVISIBLE);
                mIVHamburgRed.setVisibility(View.VISIBLE);
            case 3:
                mVDotCoke.setImageResource(R.drawable.status_millstone);
                mIVCokeGray.setVisibility(View.INVISIBLE);
                mIVCokeRed.setVisibility(View.VISIBLE);
            case 2:
                mVDotIceCream.setImageResource(R.drawable.status_millstone);
                mIVIceCreamGray.setVisibility(View.INVISIBLE);
                mIVIceCreamRed.setVisibility(View.VISIBLE);
            case 1:
                mVDotCandy.setImageResource(R.drawable.status_millstone);
                mIVCandyGray.setVisibility(View.INVISIBLE);
                mIVCandyRed.setVisibility(View.VISIBLE);
        } 
        switch(mFood.getTypeCount()){
            case 0:
                mVDotCandy.setImageResource(R.drawable.status_millstone_none);  
                mIVCandyGray.setVisibility(View.VISIBLE);
                mIVCandyRed.setVisibility(View.INVISIBLE);
            case 1:
                mVDotIceCream.setImageResource(R.drawable.status_millstone_none);  
                mIVIceCreamGray.setVisibility(View.VISIBLE);
                mIVIceCreamRed.setVisibility(View.INVISIBLE);
            case 2:
                mVDotCoke.setImageResource(R.drawable.status_millstone_none); 
                mIVCokeGray.setVisibility(View.VISIBLE);
                mIVCokeRed.setVisibility(View.INVISIBLE);
            case 3:
                mVDotHamburg.setImageResource(R.drawable.status_millstone_none); 
                mIVHamburgGray.setVisibility(View.VISIBLE);
                mIVHamburgRed.setVisibility(View.INVISIBLE);   
        }     
    }
    
    /**
     * Milestones sit at 40, 100, 180 and 270 units of the 320-unit scale, and each dot is placed
     * 15 units left of its milestone. With 1080 pixels, candy lands at 135 and its dot margin at
     * 135 - 50 = 85. The casts require the dots to sit in a RelativeLayout.
     */
    private void initViews(Activity activity){
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        // Pixels per unit of a 320-unit wide bar: a 1080 px width gives 3.375.
        mDensity = metric.widthPixels/320f;
        mMarginCandy = (int) (40*mDensity);
        mMarginIceCream = (int) (100*mDensity);
        mMarginCoke = (int) (180*mDensity);
        mMarginHamburg = (int) (270*mDensity);
        int dotWidth = (int) (15*mDensity);
        LayoutParams lp = (LayoutParams) mVDotCandy.getLayoutParams();
        lp.setMargins(mMarginCandy - dotWidth, 0, 0, 0);
        mVDotCandy.setLayoutParams(lp);
        lp = (LayoutParams) mVDotIceCream.getLayoutParams();
        lp.setMargins(mMarginIceCream - dotWidth, 0, 0, 0);
        mVDotIceCream.setLayoutParams(lp);
        lp = (LayoutParams) mVDotCoke.getLayoutParams();
        lp.setMargins(mMarginCoke - dotWidth, 0, 0, 0);
        mVDotCoke.setLayoutParams(lp);
        lp = (LayoutParams) mVDotHamburg.getLayoutParams();
        lp.setMargins(mMarginHamburg - dotWidth, 0, 0, 0);
        mVDotHamburg.setLayoutParams(lp);
    }
    
    
    /**
     * Sets the red line to the given pixel width and shifts the figure so its left edge sits 18 dp
     * behind the line's end, clamped at zero. This offset uses the real display density, not
     * mDensity. With density 3 the offset is 54, so a width of 40 puts the figure at 0 and a width
     * of 100 puts it at 46.
     */
    private void setPosition(int width) {
        mIVPerson.setImageResource(R.drawable.status_figure_peoplered);
        LayoutParams lp = (LayoutParams) mVRedLine.getLayoutParams();
        lp.width = width;
        mVRedLine.setLayoutParams(lp);
        int offset = (int) (18*mActivity.getResources().getDisplayMetrics().density);
        lp = (LayoutParams) mIVPerson.getLayoutParams();
        lp.setMargins(width<offset?0:width-offset, 0, 0, 0);
        mIVPerson.setLayoutParams(lp);
        
    }
}
