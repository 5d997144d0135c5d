// A plain stand-in for the ad banner (no ad network): a solid bar with the word "AD".
package standin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdBanner extends TextView {
	public AdBanner(Context context) {
		super(context);
		setText("AD");
		setTextColor(0xFFFFFFFF);
		setBackgroundColor(0xFF2050A0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}
}
