// Stand-in for the analytics SDK's base activity, which is not available here: a plain Activity
// that records nothing.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
