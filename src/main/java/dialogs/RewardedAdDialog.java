package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garlevo.garlevo.MainActivity;
import com.garlevo.garlevo.R;

/**
 * Offers premium for a rewarded ad. The ad network behind it is not part of this code, so the
 * dialog shows its message only.
 */
public class RewardedAdDialog extends DialogFragment {
    public final MainActivity mainActivity;

    public RewardedAdDialog(MainActivity mainActivity, boolean z, int i, boolean z2) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AlertDialog.Builder(this.mainActivity).setMessage(R.string.rewarded_ad_message).create();
    }
}
