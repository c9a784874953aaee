/*
 * Builds its screen in code: a vertical layout with a greeting, a check text that toggles when
 * clicked, a rating bar and a counter line. The counter's touch listener feeds a GestureDetector,
 * whose double-tap callback raises doubleTaps and rewrites the counter text.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The small app under test of the example: a greeting, a check box, a rating bar and a counter of
 * double taps, built in code.
 */
public class ExampleActivity extends Activity {
	int doubleTaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView greeting = new TextView(this);
		greeting.setText("Welcome to the example");
		final CheckedTextView remember = new CheckedTextView(this);
		remember.setText("Remember me");
		// A CheckedTextView does not change its checked state on a click by itself, so the
		// listener toggles it.
		remember.setOnClickListener(v -> remember.toggle());
		layout.addView(greeting, new LinearLayout.LayoutParams(400, 60));
		layout.addView(remember, new LinearLayout.LayoutParams(400, 60));
		layout.addView(new RatingBar(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60));
		final TextView counter = new TextView(this);
		counter.setText("Double taps: 0");
		final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Pre-increment, so the first double tap shows 1, following the starting text of
				// 0.
				counter.setText("Double taps: " + ++doubleTaps);
				return true;
			}
		});
		// the counter takes the gesture from its first down on
		counter.setOnTouchListener((v, e) -> detector.onTouchEvent(e) || e.getAction() == MotionEvent.ACTION_DOWN);
		layout.addView(counter, new LinearLayout.LayoutParams(400, 60));
		setContentView(layout);
	}
}
