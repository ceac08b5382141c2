/*
 * Declares an activity that adds nothing to the Activity it extends.
 */
package com.lordavo;

import android.app.Activity;

public class AcLive extends Activity {
}
