/*
 * Builds a choice dialog, placed at the bottom by default, with a title, an optional message, a
 * column of buttons and an optional cancel row. Callers configure it through chained setters and
 * addButton before it is shown. onCreate reads the theme and gravity arguments, onCreateView turns
 * the stored fields into views, and onClick routes taps back to the button or cancel listener.
 * Buttons are identified by their zero-based position in the order they were added.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.R;

public class ChoiceDialogFragment extends CYDialogFragment implements View.OnClickListener {
	/**
	 * Tag on the cancel row; onClick compares against it to tell cancel apart from numbered
	 * buttons, whose tags are Integer indices.
	 */
	protected static final String CANCEL_TAG = "cancel";

	public static final String ARG_THEME = "me.garsavio.me.garsavio.pedometer.widget.dialog.ARG_THEME";
	public static final String ARG_GRAVITY = "me.garsavio.me.garsavio.pedometer.widget.dialog.ARG_GRAVITY";

	/**
	 * -1 means not supplied; onCreate and onCreateView replace it with the defaults.
	 */
	protected int mGravity = -1;
	protected int mTheme = -1;
	
	protected String mTitle;
	protected String mMessage;
	protected Drawable mMessageDrawableLeft;
	/**
	 * Parallel lists: index i of each describes button i, and onCreateView reads both with the
	 * same index, so they must stay the same length.
	 */
	protected ArrayList<String> mButtonTitles = new ArrayList<String>();
	protected ArrayList<Integer> mButtonImages = new ArrayList<Integer>();
	
	protected boolean mShowCancel = true;
	protected boolean mDismissOnItemClick = true;
	
	private DialogInterface.OnClickListener onButtonClickListener;
	private DialogInterface.OnCancelListener onCancelListener;
	
	public ChoiceDialogFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key yields -1, which the defaults below then replace.
			mGravity = bundle.getInt(ARG_GRAVITY, -1);
			mTheme = bundle.getInt(ARG_THEME, -1);
		}
		
		if(mTheme == -1){
			mTheme = R.style.Widget_Dialog_Theme;
		}
		// STYLE_NO_TITLE removes the dialog's own title bar; the title comes from the layout's
		// text view instead.
		setStyle(STYLE_NO_TITLE, mTheme);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mGravity == -1){
			// The default puts the dialog at the bottom, centred horizontally, and the next call
			// stretches it to full width.
			mGravity = Gravity.BOTTOM | Gravity.CENTER;
		}
		getDialog().getWindow().setGravity(mGravity);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		View view = inflater.inflate(R.layout.dialog_choice, container);

		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_choice_textview_title);
		if (!TextUtils.isEmpty(mTitle)) {
			titleTextView.setText(mTitle);
		}
		
		TextView messageTextView = (TextView) view.findViewById(R.id.dialog_choice_textview_content);
		if (!TextUtils.isEmpty(mMessage)) {
			messageTextView.setText(mMessage);
			messageTextView.setVisibility(View.VISIBLE);
			
			if (mMessageDrawableLeft != null) {
				messageTextView.setCompoundDrawablesWithIntrinsicBounds(mMessageDrawableLeft, null, null, null);
			}
		} else {
			messageTextView.setVisibility(View.GONE);
		}
		
		// A single flag drives both whether the dialog can be cancelled and whether the cancel row
		// is shown.
		super.setCancelable(mShowCancel);
		View cancelButton = view.findViewById(R.id.dialog_choice_button_cancel);
		cancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		cancelButton.setTag(CANCEL_TAG);
		cancelButton.setOnClickListener(this);

		LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.dialog_choice_layout_buttons);
		// Each added button becomes one inflated row. For example, addButton("A") then
		// addButton(iconId, "B") gives rows tagged 0 and 1, and the first has no icon.
		for (int i = 0; i < mButtonTitles.size(); i++) {
			String title = mButtonTitles.get(i);
			int imageId = mButtonImages.get(i);

			View buttonLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_choice_button, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					getResources().getDimensionPixelSize(R.dimen.widget_dialog_button_height));
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.widget_dialog_button_margin);
			buttonLayout.setLayoutParams(params);

			TextView textTextView = (TextView) buttonLayout.findViewById(R.id.dialog_choice_button_textview_text);
			textTextView.setText(title);
			ImageView imageImageView = (ImageView) buttonLayout.findViewById(R.id.dialog_choice_button_imageview_icon);
			// Ids of zero or below hide the icon, which is how addButton(String) ends up without
			// one.
			imageImageView.setVisibility(imageId <= 0 ? View.GONE : View.VISIBLE);
			imageImageView.setImageResource(imageId);

			buttonsLayout.addView(buttonLayout);
			// This index tag is what onClick passes on as which.
			buttonLayout.setTag(i);
			buttonLayout.setOnClickListener(this);
		}

		return view;
	}
	
	public ChoiceDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	public ChoiceDialogFragment setMessage(String message) {
		mMessage = message;
		return this;
	}

	public ChoiceDialogFragment setMessageDrawableLeft(Drawable drawableLeft) {
		mMessageDrawableLeft = drawableLeft;
		return this;
	}
	
	public ChoiceDialogFragment addButton(int imageId, String title) {
		// A null title is ignored, so no image is stored either and the two lists stay aligned.
		if (title != null) {
			mButtonTitles.add(title);
			mButtonImages.add(imageId);
		}
		
		return this;
	}
	
	public ChoiceDialogFragment addButton(String title) {
		// keeps mButtonImages aligned with mButtonTitles; a non-positive id hides the icon
		return addButton(-1, title);
	}
	
	public ChoiceDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
		onButtonClickListener = listener;
		return this;
	}

	public ChoiceDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener) {
		onCancelListener = listener;
		return this;
	}
	
	/**
	 * When false, this also hides the cancel row, because onCreateView reads the flag again.
	 */
	public ChoiceDialogFragment setShowCancel(boolean showCancel) {
		mShowCancel = showCancel;
		super.setCancelable(showCancel);
		return this;
	}
	
	/**
	 * When false, numbered buttons leave the dialog open, while the cancel row still dismisses it.
	 */
	public void setDismissOnItemClick(boolean mDismissOnItemClick) {
		this.mDismissOnItemClick = mDismissOnItemClick;
	}

	@Override
	public void onClick(View v) {
		// Without a button listener only the cancel row responds.
		NBSEventTrace.onClickEvent(v);
		// With mDismissOnItemClick true, the dialog closes before either listener is called.
		if (onButtonClickListener != null || CANCEL_TAG.equals(v.getTag())) {
			if (mDismissOnItemClick) {
				dismiss();
			}

			Object tag = v.getTag();
			if (tag.equals(CANCEL_TAG)) {
				dismiss();
				if (onCancelListener != null) {
					// The cancel listener receives the fragment's dialog, not the tapped row view.
					onCancelListener.onCancel(getDialog());
				}
			} else if (onButtonClickListener != null) {
				// The tag is the Integer index set in onCreateView; for example, tapping the
				// second added button gives which = 1.
				int which = (Integer) tag;
				onButtonClickListener.onClick(getDialog(), which);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<String> getButtonTitles() {
		return mButtonTitles;
	}
}
