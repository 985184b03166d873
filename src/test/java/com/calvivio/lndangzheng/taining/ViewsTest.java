/*
 * Exercises the app's custom views, its dialog, its reply popup and its time helper against a
 * plain empty Robolectric activity, each through its own click handlers or public methods. The
 * header views are built from attribute sets and placed as the activity's content, so clicks on
 * their left views act on that activity. Each test builds its own widget, so no state is shared
 * between tests except the activity that setUp creates before each one.
 */
package com.calvivio.lndangzheng.taining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.calvivio.dangzheng.view.HandyView;
import com.calvivio.lndangzheng.taining.view.ReplyPopupWindow;
import com.calvivio.lndangzheng.ui.MyDialog;
import com.calvivio.lndangzheng.ui.MyHeadView;
import com.calvivio.lndangzheng.utils.TimeUtil;

/** Issue 14: the views and utilities the code offers, each through its own code. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void handyViewShowsItsTextsAndItsLeftViewFinishesTheActivity() {
		// The attribute set stands in for XML layout attributes: middle text, left text, and the
		// flag that makes the left view finish the activity.
		HandyView head = new HandyView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.middleView_text, "标题")
				.addAttribute(R.attr.leftView_text, "返回")
				.addAttribute(R.attr.leftView_finishActivity, "true")
				.build());
		activity.setContentView(head);
		TextView left = (TextView) head.findViewById(R.id.tv_head_left);
		TextView middle = (TextView) head.findViewById(R.id.tv_head_middle);
		assertEquals("标题", middle.getText().toString());
		assertEquals(View.VISIBLE, middle.getVisibility());
		assertEquals("返回", left.getText().toString());
		// The right view is hidden because no attribute configures it.
		assertEquals(View.GONE, head.findViewById(R.id.tv_head_right).getVisibility());
		assertFalse(activity.isFinishing());
		left.performClick();
		assertTrue(activity.isFinishing());
		// Finishing also sets the zoomout exit animation as the pending transition.
		assertEquals(R.anim.zoomout, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void myHeadViewLeftImageFinishesTheActivity() {
		// The attribute set is empty, yet clicking the left image still finishes the activity.
		MyHeadView head = new MyHeadView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(head);
		head.findViewById(R.id.iv_head_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void myDialogWithAnEmptyRightLabelHasOneButton() {
		final MyDialog dialog = new MyDialog(activity, R.style.MyDialog);
		dialog.show();
		dialog.setTitleText("泰宁");
		dialog.setText("正文");
		// An empty right label hides the cancel button and leaves only the confirm button visible.
		dialog.setBtnText("确定", "");
		dialog.setBtnOnClick(null, null);
		assertEquals("泰宁", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("正文", ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString());
		TextView ok = (TextView) dialog.findViewById(R.id.submitBtn);
		assertEquals("确定", ok.getText().toString());
		assertEquals(View.VISIBLE, ok.getVisibility());
		View cancel = dialog.findViewById(R.id.cancleBtn);
		assertEquals(View.GONE, cancel.getVisibility());
		// with no right listener the right button closes the dialog
		cancel.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void replyPopupHandsTheTypedTextToTheCallerAndCancelCloses() {
		// Arrays hold the reply and the popup, because the listener is created before the popup
		// variable exists and an anonymous class can only capture final locals.
		final String[] read = new String[1];
		final ReplyPopupWindow[] popup = new ReplyPopupWindow[1];
		popup[0] = new ReplyPopupWindow(activity, new View.OnClickListener() {
			public void onClick(View v) {
				read[0] = popup[0].GetReply();
			}
		});
		popup[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View box = popup[0].getContentView();
		((EditText) box.findViewById(R.id.et_content)).setText("说得好");
		box.findViewById(R.id.iv_ok).performClick();
		assertEquals("说得好", read[0]);
		// The confirm button only hands over the text; it does not close the popup, which stays
		// open until the cancel button is clicked.
		assertTrue(popup[0].isShowing());
		box.findViewById(R.id.iv_no).performClick();
		assertFalse(popup[0].isShowing());
	}

	@Test
	public void timeUtilWeekdaySecondsAndSameDay() {
		assertEquals("三", TimeUtil.getWeek("2026-12-16"));
		// A Sunday is reported as "天" instead of a number-style weekday character.
		assertEquals("天", TimeUtil.getWeek("2026-12-20"));
		String fmt = "yyyy-MM-dd HH:mm:ss";
		String seconds = TimeUtil.getTime("2010-12-08 11:17:00", fmt);
		// getTime returns epoch seconds as a string, in the default time zone; the calendar's
		// month argument is zero based, so 11 matches the string's month 12.
		assertEquals(String.valueOf(new GregorianCalendar(2010, 11, 8, 11, 17, 0).getTimeInMillis() / 1000L), seconds);
		// Formatting those seconds back gives the original text, so the two methods are inverses
		// for this pattern.
		assertEquals("2010-12-08 11:17:00", TimeUtil.getStrTime(seconds, fmt));

		Date morning = new GregorianCalendar(2026, 11, 16, 0, 5).getTime();
		// Times five minutes after midnight and five minutes before the next midnight fall on the
		// same day, while the same time one day, one month or one year apart does not.
		assertTrue(TimeUtil.isTheSameDay(morning, new GregorianCalendar(2026, 11, 16, 23, 55).getTime()));
		assertFalse(TimeUtil.isTheSameDay(morning, new GregorianCalendar(2026, 11, 17, 0, 5).getTime()));
		assertFalse(TimeUtil.isTheSameDay(morning, new GregorianCalendar(2026, 10, 16, 0, 5).getTime()));
		assertFalse(TimeUtil.isTheSameDay(morning, new GregorianCalendar(2025, 11, 16, 0, 5).getTime()));
		// A null first date returns false instead of throwing.
		assertFalse(TimeUtil.isTheSameDay(null, morning));
	}
}
