package us.zoom.uicommon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.videomeetings.R;

/**
 * The camera preview screen: shows the title its opener passes. The camera itself is a device this build has not.
 */
public class c extends Fragment {
    protected static final String ARG_TITLE = "ARG_TITLE_TEXT";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_camera_preview, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(args == null ? null : args.getString(ARG_TITLE));
        return view;
    }
}
