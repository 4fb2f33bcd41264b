package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.free.base.R;

import launcher.IntentLauncher;

/**
 * A small panel inside a screen. Mode 1 asks the user to rate the app and opens its store
 * listing.
 */
public class ContentFragment extends Fragment {
    private static final String KEY_MODE = "key_mode";

    public static ContentFragment newInstance(int mode) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        view.findViewById(R.id.btn_rate_us).setOnClickListener(v -> IntentLauncher.openMarket(requireActivity()));
        return view;
    }
}
