/*
 * A small working replacement of the outside olive library, written from its callers in this
 * project: the code only declares a field of this type, so it is a plain View.
 */
package com.olive.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TipPointView extends View {

	public TipPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
