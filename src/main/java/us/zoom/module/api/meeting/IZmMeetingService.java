/*
 * Declares what the meeting module exposes to others: whether multitasking is enabled, the main
 * conference view model for an activity, and the toolbar and edit state read from that view model.
 */
package us.zoom.module.api.meeting;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;

/** The meeting module's service: its settings and the state of its main screen. */
public interface IZmMeetingService {
    boolean isMultitaskEnabled();

    @Nullable
    ZmConfMainViewModel getMainConfViewModel(@Nullable FragmentActivity activity);

    boolean isToolbarShowing(@Nullable ZmConfMainViewModel viewModel);

    boolean isInEdit(@Nullable ZmConfMainViewModel viewModel);
}
