/*
 * Shows the message drafts in a pull-to-refresh list and lets the user open, send or delete one,
 * opening the chat or thread a draft belongs to. The DraftsViewModel is created lazily through
 * DraftsViewModelFactoryProvider; its LiveData streams drive the list, empty state, spinner,
 * removals, edit navigation and error dialogs, while the fragment only forwards taps back to it.
 * onViewCreated binds the views and then runs the setup steps, which need the view lifecycle
 * owner. On tablets, chats and threads are added to a right-hand container on the parent back
 * stack and the list reloads when that stack reaches a set depth; on phones, activities are
 * started and the list reloads on every resume. Links arriving over EventBus while resumed are
 * checked for suspicion, then opened as deep links or plain links.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.deeplink.DeepLinkViewModel;
import com.belrozo.videobox.deeplink.DeepLinkViewModelHelperKt;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.IMWelcomeToZoomShareLinkFragment;
import com.belrozo.videobox.view.mm.MMCommentFragment;
import com.belrozo.videobox.viewmodel.DraftsViewModel;

import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.proguard.ActivityUtils;
import us.zoom.proguard.BundleUtils;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.ContextMenuItemList;
import us.zoom.proguard.DeepLinkManager;
import us.zoom.proguard.DeepLinkViewModelFactory;
import us.zoom.proguard.DialogHelper;
import us.zoom.proguard.DraftInfo;
import us.zoom.proguard.DraftsAdapter;
import us.zoom.proguard.Event;
import us.zoom.proguard.FragmentRouteHelper;
import us.zoom.proguard.Messenger;
import us.zoom.proguard.OpenLinkEvent;
import us.zoom.proguard.PreferenceKeyUtils;
import us.zoom.proguard.ShareLinkInfo;
import us.zoom.proguard.TabletUtils;
import us.zoom.proguard.ZmBaseFragment;
import us.zoom.proguard.ZmContextMenu;
import us.zoom.proguard.ZmInstanceHolder;
import us.zoom.proguard.ZmLinkUtils;
import us.zoom.proguard.ZmStrUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.widget.view.ZMDynTextSizeTextView;
import us.zoom.uicommon.widget.view.ZMIOSStyleTitlebarLayout;
import us.zoom.videomeetings.R;

@StabilityInferred(parameters = 0)
public final class MMDraftsFragment extends ZmBaseFragment {

    /**
     * Parent back-stack depth at which the tablet listener reloads the drafts list.
     */
    private static final int BACK_STACK_ENTRY_LIMIT = 3;
    private static final int FIRST_INDEX = 0;
    private static final int NO_INDEX = -1;
    private static final int ROUTE_FLAG_VALUE = 1;

    public static final Companion Companion = new Companion();
    public static final int $stable = 8;

    private RecyclerView recyclerView;

    /**
     * Created on first getValue and kept in this fragment's ViewModelStore, so the same model
     * outlives view recreation and configuration changes.
     */
    private final Lazy<DraftsViewModel> viewModelLazy;

    private Button closeButton;

    /**
     * Added to the parent FragmentManager only on tablets, in onStart, and removed in onStop.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener;

    private ZMIOSStyleTitlebarLayout titleBar;
    private ZMDynTextSizeTextView titleText;
    private ImageButton backButton;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyDraftLayout;
    private DraftsAdapter draftsAdapter;

    /**
     * Activity-scoped model set in setupDeepLinking; it stays null until the view exists, which is
     * why every user checks it first.
     */
    private DeepLinkViewModel deepLinkViewModel;

    public MMDraftsFragment() {
        DraftsViewModelFactoryProvider draftsViewModelFactoryProvider = DraftsViewModelFactoryProvider.INSTANCE;

        // The fragment itself owns the store and creation extras, so the model is scoped to this
        // fragment and not to the activity.
        final Function0<Fragment> ownerProducer = () -> this;
        // Builds the model with the provider's factory on first access, using this fragment's
        // store and default creation extras.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DraftsViewModel.class),
                () -> ownerProducer.invoke().getViewModelStore(),
                () -> ownerProducer.invoke().getDefaultViewModelCreationExtras(),
                draftsViewModelFactoryProvider == null ? () -> {
                    Object owner = ownerProducer.invoke();
                    HasDefaultViewModelProviderFactory defaultFactoryOwner =
                            owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                    ViewModelProvider.Factory factory = null;
                    if (defaultFactoryOwner != null) {
                        factory = defaultFactoryOwner.getDefaultViewModelProviderFactory();
                    }
                    if (factory == null) {
                        factory = getDefaultViewModelProviderFactory();
                    }
                    return factory;
                } : draftsViewModelFactoryProvider);

        this.backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public final void onBackStackChanged() {
                // Fires on any change that leaves exactly three entries, e.g. a pop from 4 to 3
                // when a chat opened from a draft is closed, or a push from 2 to 3.
                if (getParentFragmentManager().getBackStackEntryCount() == BACK_STACK_ENTRY_LIMIT) {
                    DraftsViewModel draftsViewModel = getDraftsViewModel();
                    if (draftsViewModel != null) {
                        draftsViewModel.loadDraftsList();
                    }
                }
            }
        };
    }

    /**
     * The first call creates the model through DraftsViewModelFactoryProvider; later calls return
     * the same instance.
     */
    private final DraftsViewModel getDraftsViewModel() {
        return viewModelLazy.getValue();
    }

    /**
     * Wires tap and long-press handlers into the adapter created in onCreate; does nothing if the
     * adapter is null.
     */
    private void setupItemActions() {
        // Read once here and captured by the long-press handler to set the menu dialog's position.
        boolean isTablet = TabletUtils.isTablet(VideoBoxApplication.getNonNullInstance());

        if (draftsAdapter != null) {
            draftsAdapter.setOnItemClickListener(new DraftsAdapter.OnDraftActionListener() {
                @Override
                public void onItemClick(DraftInfo draft) {
                    DraftsViewModel draftsViewModel = getDraftsViewModel();
                    if (draftsViewModel != null) {
                        // A tap means edit; a null draft sends null session and thread ids, and
                        // the view model decides what to do with them.
                        draftsViewModel.requestToEdit(draft != null ? draft.getSessionId() : null, draft != null ? draft.getThreadId() : null);
                    }
                }

                @Override
                public boolean onItemLongClick(DraftInfo draft) {
                    FragmentActivity activity = getActivity();
                    // Without an activity no menu is shown, but the long press is still reported
                    // as handled.
                    if (activity != null) {
                        // Menu ids 0 and 1 map to the edit and delete cases in the click listener
                        // below.
                        ContextMenuItemList contextMenuItemList = new ContextMenuItemList(requireContext(), ZmInstanceHolder.getMessengerInstance());
                        ContextMenuItem contextMenuItem1 = new ContextMenuItem(0, getString(R.string.zm_draft_tab_edit_426252), ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_primary), R.drawable.zm_ic_draft_pen);
                        contextMenuItemList.add(contextMenuItem1);
                        ContextMenuItem contextMenuItem2 = new ContextMenuItem(1, getString(R.string.zm_draft_tab_delete_426252), ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_desctructive), R.drawable.zm_ic_draft_delete);
                        contextMenuItemList.add(contextMenuItem2);
                        ZmContextMenu.Dialog dialog = ZmContextMenu.create(activity).createDialog(contextMenuItemList,
                                new ZmContextMenu.Listener() {
                                    @Override
                                    public final void onContextMenuClick(View view, int menuId) {
                                        // Ids select the action on the pressed draft: -1 sends it,
                                        // 0 opens it for editing, 1 deletes it, and any other id
                                        // does nothing.
                                        switch (menuId) {
                                            case -1: {
                                                DraftsViewModel draftsViewModel = getDraftsViewModel();
                                                if (draftsViewModel != null) {
                                                    draftsViewModel.requestToSend(draft != null ? draft.getSessionId() : null, draft != null ? draft.getThreadId() : null);
                                                }
                                                break;
                                            }
                                            case 0: {
                                                DraftsViewModel draftsViewModel = getDraftsViewModel();
                                                if (draftsViewModel != null) {
                                                    draftsViewModel.requestToEdit(draft != null ? draft.getSessionId() : null, draft != null ? draft.getThreadId() : null);
                                                }
                                                break;
                                            }
                                            case 1: {
                                                DraftsViewModel draftsViewModel = getDraftsViewModel();
                                                if (draftsViewModel != null) {
                                                    // Delete also carries the draft's created time. A null
                                                    // draft sends 0.
                                                    draftsViewModel.requestToDelete(draft != null ? draft.getSessionId() : null, draft != null ? draft.getThreadId() : null, draft != null ? draft.getCreatedTime() : 0L);
                                                }
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public final void onDismiss(int menuId) {
                                    }

                                    @Override
                                    public final void onShow(View view, int type, CharSequence itemTitle, Object data) {
                                    }
                                });
                        // The position value is 2 on tablets and 0 otherwise, using the tablet
                        // flag captured when the handlers were set up.
                        dialog.setPosition(isTablet ? 2 : 0);
                        DialogHelper.getInstance().showContextMenuDialog(getParentFragmentManager(), dialog);
                    }
                    // Returns true in every case so the long press is not also handled as a click.
                    return true;
                }
            });
        }
    }

    private void setupDeepLinking() {
        DeepLinkManager deepLinkManager = DeepLinkManager.getInstance();
        Messenger messengerInstance = ZmInstanceHolder.getMessengerInstance();
        DeepLinkViewModelFactory deepLinkViewModelFactory = new DeepLinkViewModelFactory(deepLinkManager, messengerInstance);
        FragmentActivity requireActivity = requireActivity();
        // Scoped to the activity, so ViewModelProvider returns the existing instance if one is
        // already stored there, and the new factory is used only when none exists.
        deepLinkViewModel = new ViewModelProvider(requireActivity, deepLinkViewModelFactory).get(DeepLinkViewModel.class);
        Context context = getContext();
        if (context != null) {
            DeepLinkViewModel deepLinkViewModel = this.deepLinkViewModel;
            if (deepLinkViewModel != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                FragmentManager childFragmentManager = getChildFragmentManager();
                // The helper needs a context, so it is skipped when detached; its callback closes
                // this screen through dismiss.
                DeepLinkViewModelHelperKt.setupDeepLinkViewModelHelper(context, deepLinkViewModel, viewLifecycleOwner, childFragmentManager, null, () -> {
                    dismiss();
                    return Unit.INSTANCE;
                });
            }
        }
        DeepLinkViewModel deepLinkViewModel2 = this.deepLinkViewModel;
        if (deepLinkViewModel2 != null) {
            LiveData<Event<ShareLinkInfo>> shareLinkEvent = deepLinkViewModel2.getShareLinkEvent();
            if (shareLinkEvent != null) {
                LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
                // Observed with the view lifecycle, so the observer is dropped when the view is
                // destroyed and added again with the next view.
                shareLinkEvent.observe(viewLifecycleOwner2, itemEvent -> {
                    if (itemEvent != null && !itemEvent.getHasBeenHandled()) {
                        // Takes the content once; a value replayed to a new observer after view
                        // recreation is already handled and shows no second dialog.
                        ShareLinkInfo shareInfo = itemEvent.getContentIfNotHandled();
                        if (shareInfo != null) {
                            String url = shareInfo.getUrl();
                            String sessionID = shareInfo.getSessionId();
                            IMWelcomeToZoomShareLinkFragment.Companion companion = IMWelcomeToZoomShareLinkFragment.Companion;
                            companion.newInstance(url, sessionID).show(getChildFragmentManager(), "IMWelcomeToZoomShareLinkFragment");
                        }
                    }
                });
            }
        }
    }

    private void setupViews() {
        // Tablet-only look: landscape swaps back for close, and the title bar is restyled in any
        // orientation.
        if (TabletUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            // Phones and tablet portrait keep the layout's default button visibility until
            // onConfigurationChanged changes it.
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }

            if (titleBar != null) {
                titleBar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.zm_white));
            }

            if (titleText != null) {
                titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.zm_v2_txt_primary));
            }

            if (backButton != null) {
                backButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.zm_ic_back_tablet));
            }
        }

        // Both buttons close the screen through dismiss, which picks the tablet or phone route.
        if (backButton != null) {
            backButton.setOnClickListener(view -> dismiss());
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(view -> dismiss());
        }

        if (swipeRefreshLayout != null) {
            // Pull-to-refresh only asks for a reload; the spinner is switched off by the loading
            // observer in setupViewModel.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                DraftsViewModel draftsViewModel = getDraftsViewModel();
                if (draftsViewModel != null) {
                    draftsViewModel.loadDraftsList();
                }
            });
        }

        if (emptyDraftLayout != null) {
            // Joins the empty-state title and text with a newline so a screen reader announces
            // both as one description.
            emptyDraftLayout.setContentDescription(getString(R.string.zm_draft_tab_empty_title_426252) + "\n" + getString(R.string.zm_draft_tab_empty_content_426252));
        }
    }

    private void setupViewModel() {
        DraftsViewModel draftsViewModel = getDraftsViewModel();
        if (draftsViewModel != null) {
            // All observers here use the view lifecycle, so they are removed with the view and
            // re-added by the next onViewCreated while the model keeps its data.
            LiveData<List<DraftInfo>> draftsData = draftsViewModel.getThreadDrafts();
            if (draftsData != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Each emission replaces the whole list held by the adapter.
                draftsData.observe(viewLifecycleOwner, drafts -> {
                    if (draftsAdapter != null) {
                        draftsAdapter.setDrafts(drafts);
                    }
                });
            }
        }

        DraftsViewModel draftsViewModel2 = getDraftsViewModel();
        if (draftsViewModel2 != null) {
            LiveData<Pair<String, String>> deletedDraft = draftsViewModel2.getDeletedDraft();
            if (deletedDraft != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // A deleted draft leaves the list. A pair with a null session id is dropped. The
                // thread id may be null and is passed through as is.
                deletedDraft.observe(viewLifecycleOwner, result -> {
                    String sessionId = result.getFirst();
                    if (sessionId != null && draftsAdapter != null) {
                        draftsAdapter.removeDraft(sessionId, result.getSecond());
                    }
                });
            }
        }

        DraftsViewModel draftsViewModel3 = getDraftsViewModel();
        if (draftsViewModel3 != null) {
            LiveData<Pair<String, String>> sentDraft = draftsViewModel3.getSentDraft();
            if (sentDraft != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // A sent draft leaves the list the same way as a deleted one above.
                sentDraft.observe(viewLifecycleOwner, result -> {
                    String sessionId = result.getFirst();
                    if (sessionId != null && draftsAdapter != null) {
                        draftsAdapter.removeDraft(sessionId, result.getSecond());
                    }
                });
            }
        }

        DraftsViewModel draftsViewModel4 = getDraftsViewModel();
        if (draftsViewModel4 != null) {
            LiveData<Pair<String, String>> openDraftEvent = draftsViewModel4.getEditDraft();
            if (openDraftEvent != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // An edit request emits session and thread ids; openChatOrThread validates them
                // and routes to a chat or thread.
                openDraftEvent.observe(viewLifecycleOwner, result -> openChatOrThread(result.getFirst(), result.getSecond()));
            }
        }

        DraftsViewModel draftsViewModel5 = getDraftsViewModel();
        if (draftsViewModel5 != null) {
            LiveData<Boolean> emptyState = draftsViewModel5.getEmptyState();
            if (emptyState != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // True hides the list and shows the empty layout; false does the reverse, so
                // exactly one of the two is visible once a value arrives.
                emptyState.observe(viewLifecycleOwner, isEmpty -> {
                    if (isEmpty) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                        if (emptyDraftLayout != null) {
                            emptyDraftLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        if (emptyDraftLayout != null) {
                            emptyDraftLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        DraftsViewModel draftsViewModel6 = getDraftsViewModel();
        if (draftsViewModel6 != null) {
            LiveData<Boolean> refreshingState = draftsViewModel6.getLoading();
            if (refreshingState != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                // Mirrors the model's loading flag onto the spinner, which also ends a
                // pull-to-refresh.
                refreshingState.observe(viewLifecycleOwner, refreshing -> {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(refreshing);
                    }
                });
            }
        }
    }

    private void setupViewModelForErrorStatus() {
        DraftsViewModel draftsViewModel = getDraftsViewModel();
        if (draftsViewModel != null) {
            LiveData<DraftsViewModel.DraftsErrorType> errorType = draftsViewModel.getError();
            if (errorType != null) {
                LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                errorType.observe(viewLifecycleOwner, type -> {
                    if (type == null) {
                        return;
                    }

                    // Only NoSession and NoThread show a message dialog with a single OK button
                    // that just closes it; null and other types are ignored.
                    switch (type) {
                        case NoSession:
                            new AlertDialog.Builder(requireContext()).setMessage(R.string.zm_draft_tab_error_no_channel_426252).setNeutralButton(R.string.zm_btn_ok, null).show();
                            break;
                        case NoThread:
                            new AlertDialog.Builder(requireContext()).setMessage(R.string.zm_draft_tab_error_no_thread_426252).setNeutralButton(R.string.zm_btn_ok, null).show();
                            break;
                        default:
                            break;
                    }
                });
            }
        }
    }

    /**
     * Stops silently when the session id is null, the messenger is unavailable, or no session
     * matches the id.
     */
    private final void openChatOrThread(String sessionId, String threadId) {
        if (sessionId == null) {
            return;
        }

        ZoomMessenger messenger = ZmInstanceHolder.getMessengerInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }

        ZoomChatSession sessionById = messenger.getSessionById(sessionId);
        if (sessionById == null) {
            return;
        }

        // The group flag picks the extra key: a group session is sent as groupId, any other
        // session as buddyId.
        boolean isGroup = sessionById.isGroup();
        Intent intent;
        // Tablets add a fragment inside the parent screen; other devices start an activity.
        if (TabletUtils.isTablet(requireContext())) {
            Bundle bundle = BundleUtils.createBundle("isGroup", isGroup);
            // E.g. a group session "s1" gives isGroup true and groupId "s1"; a one-to-one session
            // "s1" gives buddyId "s1".
            bundle.putString(isGroup ? "groupId" : "buddyId", sessionId);
            bundle.putString("route_action", "fragment_route_open");
            bundle.putBoolean("fragment_route_args_returnable", true);
            // A null or empty thread id opens the whole chat; any other value opens that thread.
            if (ZmStrUtils.isEmptyOrNull(threadId)) {
                bundle.putString("route_classname", MMChatFragment.class.getName());
                FragmentTransaction beginTransaction = getParentFragmentManager().beginTransaction();
                beginTransaction.setReorderingAllowed(true);
                // On the back stack, so back returns to the drafts list and the tablet back-stack
                // listener sees the depth change.
                beginTransaction.addToBackStack(null);
                beginTransaction.setCustomAnimations(R.anim.zm_slide_in_right, R.anim.zm_fade_out, R.anim.zm_fade_in, R.anim.zm_slide_out_right);
                // Added on top of, not replacing, what is in the right container, using the parent
                // FragmentManager.
                beginTransaction.add(R.id.rightFragmentContainer, MMChatFragment.class, bundle, null);
                beginTransaction.commit();
                return;
            }
            bundle.putString("route_classname", MMCommentFragment.class.getName());
            bundle.putString("threadId", threadId);
            bundle.putLong("threadSvr", 0L);
            FragmentTransaction beginTransaction2 = getParentFragmentManager().beginTransaction();
            beginTransaction2.setReorderingAllowed(true);
            beginTransaction2.addToBackStack(null);
            beginTransaction2.setCustomAnimations(R.anim.zm_slide_in_right, R.anim.zm_fade_out, R.anim.zm_fade_in, R.anim.zm_slide_out_right);
            beginTransaction2.add(R.id.rightFragmentContainer, MMCommentFragment.class, bundle, null);
            beginTransaction2.commit();
            return;
        }

        Activity activity;
        // E.g. threadId "t1" skips this branch and starts MMCommentActivity with threadId "t1" and
        // threadSvr 0.
        if (ZmStrUtils.isEmptyOrNull(threadId)) {
            intent = new Intent(getActivity(), MMChatActivity.class);
            // SINGLE_TOP reuses the target activity if it is already on top instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra(isGroup ? "groupId" : "buddyId", sessionId);
            intent.putExtra("pushNotification", false);
            intent.putExtra("jump_to_chat_thread", false);
            ActivityUtils.startActivitySafely(getActivity(), intent);
            activity = getActivity();
            if (activity != null) {
                activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
            }
            return;
        }

        intent = new Intent(getActivity(), MMCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra(isGroup ? "groupId" : "buddyId", sessionId);
        intent.putExtra("threadId", threadId);
        intent.putExtra("threadSvr", 0);
        ActivityUtils.startActivitySafely(getActivity(), intent);
        activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
        }
    }

    @Override
    public void dismiss() {
        // Tablets send a close route action to the type-1 fragment manager; phones finish the
        // fragment directly.
        if (TabletUtils.isTablet(getActivity())) {
            FragmentManager fragmentManagerByType = getFragmentManagerByType(1);
            if (fragmentManagerByType != null) {
                FragmentRouteHelper.sendRouteAction("route_action", "fragment_route_close", fragmentManagerByType, "tablet_chats_fragment_route");
            }
            return;
        }
        finishFragment(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getContext() == null) {
            return;
        }

        // Tablet landscape shows close and hides back; any other case shows back and hides close,
        // the reverse of setupViews' landscape swap.
        if (TabletUtils.isTablet(getContext()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it outlives view recreation and is attached to
        // each new RecyclerView in onViewCreated.
        draftsAdapter = new DraftsAdapter(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_fragment_drafts, container, false);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        DraftsViewModel draftsViewModel = getDraftsViewModel();
        if (draftsViewModel != null) {
            draftsViewModel.loadDraftsList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(OpenLinkEvent event) {
        // Registered from onStart, but events are acted on only while added and resumed.
        if (!isAdded() || !isResumed()) {
            return;
        }
        if (event == null || getContext() == null) {
            return;
        }
        ZoomMessenger messenger = ZmInstanceHolder.getMessengerInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        // The messenger judges the link together with the session it was posted in.
        boolean isSuspiciousLink = messenger.isSuspiciousWhenOpenLink(event.link, event.sessionId);
        // Defaults to false, so the warning appears unless the per-user reminder preference was
        // set to true.
        boolean noRemindSuspiciousLink = PreferenceUtil.readBooleanValue(PreferenceKeyUtils.getUserPreferenceKey("FTE_SUSPICIOUS_LINK_REMIND", ZmInstanceHolder.getMessengerInstance()), false);
        // Order matters: a suspicious link gets the warning dialog even if it is also a deep link;
        // only unflagged links reach deep-link or plain opening.
        if (isSuspiciousLink && !noRemindSuspiciousLink) {
            DialogHelper.getInstance().showSuspiciousLinkDialog(getChildFragmentManager(), event.sessionId, event.link);
        } else if (ZmInstanceHolder.getMessengerInstance().isDeepLink(event.link)) {
            DeepLinkViewModel deepLinkViewModel = this.deepLinkViewModel;
            if (deepLinkViewModel != null) {
                deepLinkViewModel.openDeepLink(event.link);
            }
        } else {
            ZmLinkUtils.openLink(getContext(), event.link);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DeepLinkViewModel deepLinkViewModel = this.deepLinkViewModel;
        if (deepLinkViewModel != null) {
            deepLinkViewModel.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones reload on every resume; tablets reload from onViewCreated, onFragmentVisible and
        // the back-stack listener.
        if (!TabletUtils.isTablet(getContext())) {
            DraftsViewModel draftsViewModel = getDraftsViewModel();
            if (draftsViewModel != null) {
                draftsViewModel.loadDraftsList();
            }
        }
        DeepLinkViewModel deepLinkViewModel = this.deepLinkViewModel;
        if (deepLinkViewModel != null) {
            deepLinkViewModel.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; EventBus throws if the same subscriber is registered
        // twice without unregistering.
        EventBus.getDefault().register(this);
        // Back-stack tracking is tablet-only, matching where openChatOrThread adds fragments to
        // the parent back stack.
        if (TabletUtils.isTablet(getContext())) {
            getParentFragmentManager().addOnBackStackChangedListener(this.backStackListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (TabletUtils.isTablet(getContext())) {
            getParentFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = (ZMIOSStyleTitlebarLayout) view.findViewById(R.id.panelTitleBar);
        titleText = (ZMDynTextSizeTextView) view.findViewById(R.id.txtTitle);
        backButton = (ImageButton) view.findViewById(R.id.btnBack);
        closeButton = (Button) view.findViewById(R.id.btnClose);
        emptyDraftLayout = (LinearLayout) view.findViewById(R.id.empty_draft_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.draft_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.draft_recyclerview);

        if (recyclerView != null) {
            // Binds the adapter kept since onCreate, so existing data shows on the new view
            // without a reload.
            recyclerView.setAdapter(draftsAdapter);
        }

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Views must be bound above before these steps run; the steps observe LiveData with the
        // view lifecycle owner, which exists only from here on.
        setupViews();
        setupViewModel();
        setupViewModelForErrorStatus();
        setupItemActions();
        setupDeepLinking();

        // Tablets load here once because onResume skips loading on tablets.
        if (TabletUtils.isTablet(getContext())) {
            DraftsViewModel draftsViewModel = getDraftsViewModel();
            if (draftsViewModel != null) {
                draftsViewModel.loadDraftsList();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Opens the drafts screen by class name through SimpleActivity; only the activity is used
         * from the arguments.
         */
        public final void show(ZMActivity activity, String sessionId, Long threadSvr) {
            SimpleActivity.show(activity, MMDraftsFragment.class.getName(), null, 0, false, true);
        }
    }

}
