// Stand-in for the host framework's adapter base class, which no registry serves.
package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Intent;

public class PluginAdapter {
    protected Activity activity;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
