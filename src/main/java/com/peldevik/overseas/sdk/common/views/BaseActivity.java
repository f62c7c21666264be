/*
 * Builds its whole layout in code: a header row with the back button, a weighted title and a
 * hidden right button, above a FrameLayout that shows only the top view of a deque used as a
 * stack. pushView and popView keep the deque and the frame in step, so the frame always holds the
 * deque's head. The fields are created in onCreate, so subclasses must call super.onCreate before
 * pushView or any of the setters.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A page with a header (back button, title, right button) over a stack of views. Back pops the
 * top view; popping the last one finishes the page. In web mode the right button closes the web
 * view.
 */
public class BaseActivity extends Activity {
	private final Deque<View> views = new ArrayDeque<View>();
	private FrameLayout content;
	private LinearLayout header;
	private Button backButton;
	private Button rightButton;
	protected TextView titleText;
	private boolean webMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		header = new LinearLayout(this);
		backButton = new Button(this);
		backButton.setText("<");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popView();
			}
		});
		titleText = new TextView(this);
		rightButton = new Button(this);
		rightButton.setText("X");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside web mode the button can be visible but does nothing when clicked.
				if (webMode) {
					popView();
				}
			}
		});
		header.addView(backButton);
		// A width of 0 with weight 1 gives the title the space in the row that the two buttons
		// leave.
		header.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		header.addView(rightButton);
		content = new FrameLayout(this);
		root.addView(header);
		// A height of 0 with weight 1 gives the content all the height below the header.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public void pushView(View view) {
		views.push(view);
		content.removeAllViews();
		content.addView(view);
	}

	/** Shows the view under the top one; finishes the page when none is left. */
	public void popView() {
		// poll is used rather than pop, so popping an empty stack finishes the page instead of
		// throwing NoSuchElementException.
		views.poll();
		content.removeAllViews();
		if (views.isEmpty()) {
			finish();
		} else {
			content.addView(views.peek());
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back pops one view at a time and only the last pop
		// finishes the page.
		popView();
	}

	public void setBackEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
	}

	public void setBackVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	/** The title's visibility, and whether it shows as selected (1) or not (0). */
	public void setHeaderState(int visibility, int selected) {
		titleText.setVisibility(visibility);
		titleText.setSelected(selected == 1);
	}

	/** The right button's visibility, and its text unless null. */
	public void setTitleBarRight(int visibility, String text) {
		rightButton.setVisibility(visibility);
		if (text != null) {
			rightButton.setText(text);
		}
	}

	public void setWebMode(boolean webMode) {
		this.webMode = webMode;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
