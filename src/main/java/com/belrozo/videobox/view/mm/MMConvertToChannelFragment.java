/*
 * Shows a screen where the user enters a topic to turn a group chat, named by its jid, into a
 * channel. Companion.start launches the screen in a hosting activity with the jid in its
 * arguments. onActivityCreated reads the jid back, passes it to MMConvertToChannelViewModel, and
 * observes the view model's warning text, stored topic and convert status. The topic field
 * controls whether the convert button is enabled, and a click sends the trimmed topic to the view
 * model. The convert status shows a blocking waiting dialog while loading, finishes with RESULT_OK
 * on success, and turns error codes into toasts or a snackbar.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.repository.other.Status;
import com.belrozo.videobox.viewmodel.MMConvertToChannelViewModel;

import kotlin.text.StringsKt;

import us.zoom.proguard.BundleUtils;
import us.zoom.proguard.Event;
import us.zoom.proguard.KeyboardUtils;
import us.zoom.proguard.Resource;
import us.zoom.proguard.WaitingDialog;
import us.zoom.proguard.ToastHelper;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.uicommon.utils.ZmSnackbarUtils;
import us.zoom.videomeetings.R;

@StabilityInferred(parameters = 0)
public final class MMConvertToChannelFragment extends BaseDialogFragment {
    public static final int $stable = 8;
    /** The server's error code for a topic that another group already has. */
    static final int ERROR_SAME_GROUP_NAME = 11;

    @NonNull
    private static final String GROUP_JID_KEY = "com.belrozo.videobox.view.mm.groupJid";
    public static final Companion Companion = new Companion();
    private TextView warningMessageTextView;
    private ImageButton btnBack;
    private Button btnConvert;
    private EditText editChatTopic;
    private ImageButton clearAllButton;

    /**
     * Holds at most one dialog at a time; showWaitingDialog dismisses any earlier one before
     * replacing it.
     */
    private WaitingDialog waitingDialog;
    private MMConvertToChannelViewModel viewModel;

    public MMConvertToChannelFragment() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null or blank jid returns without launching anything, so the screen is never opened
         * without a group to convert.
         */
        public final void start(@NonNull Fragment fragment, @Nullable String groupJid, int requestCode) {
            // Blank check uses the bundled Kotlin string helpers
            if (groupJid == null || StringsKt.isBlank(groupJid)) {
                return;
            }

            Bundle args = BundleUtils.bundleOf(GROUP_JID_KEY, groupJid);
            String name = MMConvertToChannelFragment.class.getName();
            SimpleActivity.show(fragment, name, args, requestCode, false, 1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, so it lives and ends with this screen.
        viewModel = new ViewModelProvider(this).get(MMConvertToChannelViewModel.class);

        String groupJid = null;
        // Handle the data passed from the host activity
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupJid = arguments.getString(GROUP_JID_KEY);
        }
        // If the groupJid is missing or blank, exit the fragment
        if (groupJid == null || StringsKt.isBlank(groupJid)) {
            finishFragment(true);
            return;
        }

        viewModel.setGroupJid(groupJid);

        // Observe the warning message
        class WarningObserver implements Observer<String> {
            @Override
            public void onChanged(String warning) {
                if (warning != null) {
                    warningMessageTextView.setText(getString(R.string.zm_convert_to_channel_warn_msg_312009, warning));
                }
            }
        }
        // Observers use the view's lifecycle owner, so they stop when the view is destroyed;
        // onActivityCreated runs after onViewCreated, so the view fields they touch are already
        // set.
        viewModel.getWarningMessage().observe(getViewLifecycleOwner(), new WarningObserver());

        // Observe the topic
        class TopicObserver implements Observer<String> {
            @Override
            public void onChanged(String topic) {
                if (topic != null) {
                    // Setting the text fires the TextWatcher, so a stored non-blank topic also
                    // enables the convert button and shows the clear button.
                    editChatTopic.setText(topic);
                }
            }
        }
        viewModel.getChatTopic().observe(getViewLifecycleOwner(), new TopicObserver());

        // Observe the convert status
        class StatusObserver implements Observer<Event<Resource<String>>> {
            @Override
            public void onChanged(Event<Resource<String>> resourceEvent) {
                // Only a non-null content from getContentIfNotHandled is acted on; a null ends the
                // callback with no UI change.
                Resource<String> resource = resourceEvent.getContentIfNotHandled();
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case SUCCESS: {
                            if (waitingDialog != null) waitingDialog.dismiss();

                            // The RESULT_OK code goes through finishFragment back to the caller
                            // that supplied the request code in Companion.start.
                            finishWithResult(Activity.RESULT_OK);
                            break;
                        }
                        case ERROR: {
                            if (waitingDialog != null) waitingDialog.dismiss();

                            try {
                                if (resource.getMessage() != null) {
                                    // The error message is read as a number. A message of "57"
                                    // shows the topic-change-failed toast. A message of "abc"
                                    // throws, and the catch below shows the unknown-error
                                    // snackbar. A null message skips straight to showUnknownError.
                                    int errorCode = Integer.parseInt(resource.getMessage());
                                    if (errorCode == 10) {
                                        ToastHelper.show(R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG);
                                        // This break leaves the switch from inside the try, so
                                        // showUnknownError below is skipped for each recognised
                                        // code.
                                        break;
                                    }
                                    if (errorCode == 57 || errorCode == 55) {
                                        ToastHelper.show(R.string.zm_mm_msg_change_group_topic_failed_383011, Toast.LENGTH_LONG);
                                        break;
                                    }
                                    if (errorCode == ERROR_SAME_GROUP_NAME) {
                                        ToastHelper.show(R.string.zm_mm_create_same_group_name_error_59554, Toast.LENGTH_LONG);
                                        break;
                                    }
                                }
                                showUnknownError();
                            } catch (Exception e) {
                                showUnknownError();
                            }
                            break;
                        }
                        case LOADING:
                            showWaitingDialog();
                            break;
                    }
                }
            }
        }
        viewModel.getConvertStatus().observe(getViewLifecycleOwner(), new StatusObserver());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_mm_convert_to_channel_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        warningMessageTextView = view.findViewById(R.id.descText);
        btnBack = view.findViewById(R.id.btnBack);
        btnConvert = view.findViewById(R.id.btnConvert);
        editChatTopic = view.findViewById(R.id.editChatTopic);
        clearAllButton = view.findViewById(R.id.clearAllButton);

        // Stays disabled until the watcher sees non-blank text, so an empty topic cannot be sent.
        btnConvert.setEnabled(false);

        setupListeners();
    }

    private void setupListeners() {
        btnBack.setOnClickListener(v -> finishFragment(true));
        editChatTopic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the raw text length, while the convert button uses the
                // trimmed text, so the clear button can show while convert stays disabled.
                btnConvert.setEnabled(s != null && StringsKt.trim(s.toString()).toString().length() > 0);
                // Example: for the text "  ", the raw length is 2, so the clear button shows,
                // while the trimmed length is 0, so convert stays off.
                if (s != null && s.toString().length() > 0) {
                    clearAllButton.setVisibility(View.VISIBLE);
                } else {
                    clearAllButton.setVisibility(View.GONE);
                }
            }
        });

        btnConvert.setOnClickListener(v -> {
            KeyboardUtils.hideSoftKeyboard(getContext(), getView());
            // Sends the same trimmed text that the watcher checked to enable this button.
            viewModel.convertToChannel(StringsKt.trim(editChatTopic.getText().toString()).toString());
        });

        clearAllButton.setOnClickListener(v -> {
            // The empty text fires the watcher, which disables convert and hides this button;
            // focus returns so the user can type straight away.
            editChatTopic.setText("");
            editChatTopic.requestFocus();
        });
    }

    private void showWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        // Cleared before the context check, so an early return leaves no stale dialog reference
        // for later dismiss calls.
        waitingDialog = null;
        if (getContext() == null)
            return;
        waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        if (waitingDialog != null) {
            // A non-cancelable dialog blocks the screen until the status observer dismisses it on
            // success or error.
            waitingDialog.setCancelable(false);
        }
        if (waitingDialog != null) {
            waitingDialog.show(getFragmentManager(), WaitingDialog.class.getName());
        }
    }


    private void showUnknownError() {
        // Shown on the fragment's content view for any error that is not one of the recognised
        // numeric codes.
        ZmSnackbarUtils.make(
                getContentView(),
                getString(R.string.zm_alert_unknown_error)
        ).show();
    }

    private void finishWithResult(int resultCode) {
        // Passes the code to the base class's finishFragment(int), which the success branch uses
        // to report RESULT_OK.
        finishFragment(resultCode);
    }
}
