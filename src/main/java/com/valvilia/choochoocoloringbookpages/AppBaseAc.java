/*
 * Gives every screen a bare FrameLayout as its content view, made in onCreate, so subclasses must
 * call super.onCreate before inflating into contentLayout. It also forwards every permission
 * answer to PermissionHelper, which is how requests made there reach their callbacks.
 */
package com.valvilia.choochoocoloringbookpages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Base of every screen: its content view is contentLayout, which each screen inflates its own
 * layout into. Permission answers go on to PermissionHelper.
 */
public class AppBaseAc extends Activity {
    protected FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);
        setContentView(contentLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
