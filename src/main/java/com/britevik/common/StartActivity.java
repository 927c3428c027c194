/*
 * Lets any implementer launch an Intent with a request code.
 */
package com.britevik.common;

import android.content.Intent;

public interface StartActivity {

  void startActivityForResult(Intent intent,int requestCode);

}
