/*
 * Title bar widget that inflates R.layout.handyview into itself and exposes its left, middle,
 * right and right-expand TextViews through setters and getters. The two-argument constructor, used
 * when the view is declared in XML, reads the HandyView styleable attributes and passes each one
 * through the matching public setter, so XML and code configure the bar the same way. Only that
 * constructor inflates the layout and looks up the child views. After the one-argument constructor
 * the child fields stay null, and the getters return null.
 */
package com.calvivio.dangzheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.dz.R;

/**
 * 
 * 
 * 这是头部的自定义View，可自由添加到activity的xml中
 * <p>
 * Class: HandyView
 *
 */
public class HandyView extends RelativeLayout {

	/*
	 * 左侧控件
	 */
	private TextView leftView;

	/*
	 * 右侧控件
	 */
	private TextView rightView;

	/*
	 * 中间控件
	 */
	private TextView middleView;

	/*
	 * 右侧调出按钮
	 */
	private TextView rightExpandView;
	/* 包含所有控制的View */
	private RelativeLayout containerView;

	/**
	 * A pixel value, used as the getDimensionPixelSize default when no size attribute is given;
	 * convertToSp later turns it into sp.
	 */
	private final int default_textSize = 30;
	
	private int leftView_background;
	private int rightView_background;
	private int rightExpandView_background;
	private String middleView_text;
	private int leftView_marginLeft;
	private int rightView_marginRight;
	private int rightExpandView_marginRight;
	private String leftView_text;
	private String rightView_text;
	private String rightExpandView_text;
	private int leftView_drawableLeft;
	private float leftView_textSize;
	private float rightView_textSize;
	private float middleView_textSize;
	private float rightExpandView_textSize;
	private int leftView_drawablePadding;
	private int leftView_textColor;
	private int middleView_textColor;
	private int rightView_textColor;
	private int rightExpandView_textColor;
	/**
	 * Read from the leftView_finishActivity attribute; true makes the left view finish the hosting
	 * Activity on click.
	 */
	private boolean leftView_finishActivity = false;

	public HandyView(final Context context) {
		super(context);
	}

	public HandyView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The TypedArray must stay open until every attribute has been read; a.recycle() at the
		// end of the constructor releases it.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandyView);
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// containerView is this HandyView itself and the findViewById calls search its new
		// children.
		containerView = (RelativeLayout) inflater.inflate(R.layout.handyview, this);
		middleView = (TextView) containerView.findViewById(R.id.tv_head_middle);
		leftView = (TextView) containerView.findViewById(R.id.tv_head_left);
		rightView = (TextView) containerView.findViewById(R.id.tv_head_right);
		rightExpandView = (TextView) containerView.findViewById(R.id.tv_head_right_expand);

		// leftView start
		leftView_background = a.getResourceId(R.styleable.HandyView_leftView_background, 0);
		setLeftViewBackground(leftView_background);
		// leftView end
		// rightView start
		rightView_background = a.getResourceId(R.styleable.HandyView_rightView_background, 0);
		setRightViewBackground(rightView_background);
		// rightView end

		// rightExpandView start
		rightExpandView_background = a.getResourceId(R.styleable.HandyView_rightExpandView_background, 0);
		setRightExpandViewBackground(rightExpandView_background);
		// rightExpandView end
		// middleView start
		middleView_text = a.getString(R.styleable.HandyView_middleView_text);
		setMiddleViewText(middleView_text);
		// middleView end

		// margin start
		leftView_marginLeft = a.getDimensionPixelSize(R.styleable.HandyView_leftView_marginLeft, 0);
		setLeftViewMarginLeft(leftView_marginLeft);
		// The right margins are written straight into the existing LayoutParams objects, so only
		// rightMargin changes and the other margins keep their layout values.
		rightView_marginRight = a.getDimensionPixelSize(R.styleable.HandyView_rightView_marginRight, 0);
		((LayoutParams) rightView.getLayoutParams()).rightMargin = rightView_marginRight;
		rightExpandView_marginRight = a.getDimensionPixelSize(R.styleable.HandyView_rightExpandView_marginRight, 0);
		((LayoutParams) rightExpandView.getLayoutParams()).rightMargin = rightExpandView_marginRight;
		// margin end
		// text start
		leftView_text = a.getString(R.styleable.HandyView_leftView_text);
		setLeftViewText(leftView_text);
		rightView_text = a.getString(R.styleable.HandyView_rightView_text);
		setRightViewText(rightView_text);
		rightExpandView_text = a.getString(R.styleable.HandyView_rightExpandView_text);
		setRightExpandViewText(rightExpandView_text);
		// text end
		// drawableLeft start
		leftView_drawableLeft = a.getResourceId(R.styleable.HandyView_leftView_drawableLeft, 0);
		// Called even when the attribute is absent. A resource id of 0 means no drawable, so in
		// that case any left compound drawable from the layout is cleared.
		setLeftViewDrawableLeft(leftView_drawableLeft);
		// drawableLeft end
		// textSize start
		leftView_textSize = a.getDimensionPixelSize(R.styleable.HandyView_leftView_textSize, default_textSize);
		setLeftViewTextSize(leftView_textSize);
		rightView_textSize = a.getDimensionPixelSize(R.styleable.HandyView_rightView_textSize, default_textSize);
		setRightViewTextSize(rightView_textSize);
		middleView_textSize = a.getDimensionPixelSize(R.styleable.HandyView_middleView_textSize, default_textSize);
		setMiddleViewTextSize(middleView_textSize);
		rightExpandView_textSize = a.getDimensionPixelSize(R.styleable.HandyView_rightExpandView_textSize, default_textSize);
		setRightExpandViewTextSize(rightExpandView_textSize);
		// textSize end
		// drawablePadding start
		leftView_drawablePadding = a.getDimensionPixelSize(R.styleable.HandyView_leftView_drawablePadding, 0);
		setLeftViewCompoundDrawablePadding(leftView_drawablePadding);
		// drawablePadding end

		// textColor start
		leftView_textColor = a.getColor(R.styleable.HandyView_leftView_textColor, Color.GRAY);
		setLeftViewTextColor(leftView_textColor);
		middleView_textColor = a.getColor(R.styleable.HandyView_middleView_textColor, Color.GRAY);
		setMiddleViewTextColor(middleView_textColor);
		rightView_textColor = a.getColor(R.styleable.HandyView_rightView_textColor, Color.GRAY);
		setRightViewTextColor(rightView_textColor);
		rightExpandView_textColor = a.getColor(R.styleable.HandyView_rightExpandView_textColor, Color.GRAY);
		setRightExpandViewTextColor(rightExpandView_textColor);
		// textColor end

		leftView_finishActivity = a.getBoolean(R.styleable.HandyView_leftView_finishActivity, false);
		//根据需要处理，若当前是各项列表主页，则不进行finish，否则进行
		if (leftView_finishActivity) {
			// Needs the context to be an Activity, since it is cast on each click. The zoom
			// animations are set right after finish so they apply to the closing transition. A
			// later setLeftViewOnClickListener call replaces this listener.
			leftView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((Activity)context).finish(); 
					((Activity)context).overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
			});
		}
		a.recycle();
	}

	/**
	 * Unlike the other text setters, null leaves the current text and visibility untouched.
	 */
	public void setLeftViewText(final String leftText) {
		if (leftText != null) {
			leftView.setText(leftText);
		}
	}

	/**
	 * Skips 0, the value the constructor gets for an absent attribute.
	 */
	public void setLeftViewBackground(final int resId) {
		if (resId != 0) {
			leftView.setBackgroundDrawable(getResources().getDrawable(resId));
		}
	}

	public void setRightViewBackground(final int resId) {
		if (resId != 0) {
			rightView.setBackgroundDrawable(getResources().getDrawable(resId));
		}
	}

	public void setRightExpandViewBackground(final int resId) {
		if (resId != 0) {
			rightExpandView.setBackgroundDrawable(getResources().getDrawable(resId));
		}
	}

	public void setLeftViewBackgroundDrawable(final Drawable drawable) {
		leftView.setBackgroundDrawable(drawable);
	}

	public void setRightViewBackgroundDrawable(final Drawable drawable) {
		rightView.setBackgroundDrawable(drawable);
	}

	public void setLeftViewDrawableLeft(final Drawable drawble) {
		leftView.setCompoundDrawablesWithIntrinsicBounds(drawble, null, null, null);
	}

	/**
	 * A 0 in any slot means no drawable, so passing 0 removes the left drawable.
	 */
	public void setLeftViewDrawableLeft(final int resId) {
		leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * Replaces all four margins, setting left and zeroing top, right and bottom.
	 */
	public void setLeftViewMarginLeft(final int left) {
		LayoutParams params = (LayoutParams) leftView.getLayoutParams();
		params.setMargins(left, 0, 0, 0);
		leftView.setLayoutParams(params);
	}

	/**
	 * Non-null text also makes the view visible, so a view hidden in the layout shows once text is
	 * set. Null clears the text but keeps the current visibility.
	 */
	public void setMiddleViewText(final String text) {
		if (text != null) {
			middleView.setText(text);
			middleView.setVisibility(View.VISIBLE);
		} else {
			middleView.setText("");
		}
	}

	public void setRightViewText(final String text) {
		if (text != null) {
			rightView.setText(text);
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setText("");
		}
	}

	public void setRightExpandViewText(final String text) {
		if (text != null) {
			rightExpandView.setText(text);
			rightExpandView.setVisibility(View.VISIBLE);
		} else {
			rightExpandView.setText("");
		}
	}

	/**
	 * Takes pixels and converts them to sp, because TextView.setTextSize(float) reads its argument
	 * as sp. Sizes of 0 or below are ignored.
	 */
	public void setLeftViewTextSize(final float textSize) {
		if (textSize > 0) {
			float sp = convertToSp(textSize);
			leftView.setTextSize(sp);
		}
	}

	public void setRightViewTextSize(final float textSize) {
		if (textSize > 0) {
			float sp = convertToSp(textSize);
			rightView.setTextSize(sp);
		}
	}

	public void setMiddleViewTextSize(final float textSize) {
		if (textSize > 0) {
			float sp = convertToSp(textSize);
			middleView.setTextSize(sp);
		}
	}

	public void setRightExpandViewTextSize(final float textSize) {
		if (textSize > 0) {
			float sp = convertToSp(textSize);
			rightExpandView.setTextSize(sp);
		}
	}

	/**
	 * Only positive padding is applied, so 0 keeps the layout's padding.
	 */
	public void setLeftViewCompoundDrawablePadding(final int padding) {
		if (padding > 0) {
			leftView.setCompoundDrawablePadding(padding);
		}
	}

	/**
	 * Divides by scaledDensity, the pixels-per-sp factor that includes the user's font scale.
	 * Falls back to the system resources when there is no context.
	 */
	private float convertToSp(float textsize) {
		Context c = getContext();
		Resources r = c == null ? Resources.getSystem() : c.getResources();
		float f = r.getDisplayMetrics().scaledDensity;
		return textsize / f;
	}

	public void setLeftViewTextColor(final int color) {
		leftView.setTextColor(color);
	}

	public void setMiddleViewTextColor(final int color) {
		middleView.setTextColor(color);
	}

	public void setRightViewTextColor(final int color) {
		rightView.setTextColor(color);
	}

	public void setRightExpandViewTextColor(final int color) {
		rightExpandView.setTextColor(color);
	}

	/**
	 * Replaces any listener, including the finish-on-click one the constructor may install.
	 */
	public void setLeftViewOnClickListener(final OnClickListener onClickListener) {
		leftView.setOnClickListener(onClickListener);
	}

	public void setRightViewOnClickListener(final OnClickListener onClickListener) {
		rightView.setOnClickListener(onClickListener);
	}

	public void setMiddleViewOnClickListener(final OnClickListener onClickListener) {
		middleView.setOnClickListener(onClickListener);
	}

	public void setRightExpandViewOnClickListener(final OnClickListener onClickListener) {
		rightExpandView.setOnClickListener(onClickListener);
	}
	
	/**
	 * The getters hand out the child views directly for changes the setters do not cover; they
	 * return null unless the two-argument constructor ran.
	 */
	public TextView getLeftView(){
		return leftView;
	}
	
	public TextView getMiddleView(){
		return middleView;
	}

	public TextView getRightView(){
		return rightView;
	}
	
	public TextView getRightExpandView(){
		return rightExpandView;
	}

}
