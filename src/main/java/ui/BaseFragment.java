/*
 * Base fragment that shows a network-unreachable dialog on its host activity, offering a jump to
 * Wi-Fi settings, and dismisses it in onDestroyView.
 */
package ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.free.base.R;

import dialog.CommonDialog;

public class BaseFragment extends Fragment {

    private CommonDialog networkDialog; // 网络不可用提示框

    public void showNetworkUnreachable() {
        FragmentActivity activity = getActivity();
        // Returns without showing anything when the fragment is detached, because the dialog
        // builder needs the activity as its context.
        if (activity == null || !isAdded()) return;
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setIconRes(R.drawable.ic_network_unreachable);
        builder.setMessageRes(R.string.network_unreachable_tips);
        builder.setFooterVisible(true);
        builder.setStartTextRes(R.string.network_go_check);
        builder.setEndTextRes(R.string.cancel);
        builder.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        // A dialog still showing from an earlier call is dismissed before the field is replaced.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        networkDialog = builder.build();
        networkDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed with the view so the dialog does not stay on screen after the fragment's view is
        // gone; the field itself is not cleared.
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

}
