/*
 * Shows a short toast for a string resource id, which Toast looks up through the given context.
 */
package devin.example.coma.growth.help;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示 (context可能是Application, 所以用Toast)
 */
public class VDNotic {

	public static void alert(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
