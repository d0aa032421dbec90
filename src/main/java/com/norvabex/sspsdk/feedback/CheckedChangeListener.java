/*
 * Copies the on/off state of the two example switches into matching static SdkSettings fields
 * whenever the user toggles one; toggles on any other button are ignored.
 */
package com.norvabex.sspsdk.feedback;

import android.widget.CompoundButton;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.core.SdkSettings;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    CheckedChangeListener(FeedBackActivity activity) {}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
        // The branch is chosen by view id, so one listener instance serves both switches.
        if (buttonView.getId() == R.id.qy_switchExample2) {
            SdkSettings.switchExample2Checked = isOn;
        } else if (buttonView.getId() == R.id.qy_switchExample) {
            SdkSettings.switchExampleChecked = isOn;
        }
    }
}
