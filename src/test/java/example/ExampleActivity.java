package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The small app under test of the example: a greeting, a check box and a rating bar, built in
 * code.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView greeting = new TextView(this);
		greeting.setText("Welcome to the example");
		final CheckedTextView remember = new CheckedTextView(this);
		remember.setText("Remember me");
		remember.setOnClickListener(v -> remember.toggle());
		layout.addView(greeting, new LinearLayout.LayoutParams(400, 60));
		layout.addView(remember, new LinearLayout.LayoutParams(400, 60));
		layout.addView(new RatingBar(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60));
		setContentView(layout);
	}
}
