/*
 * Lets the user reorder, toggle and reset the compose shortcuts of one chat session, then saves
 * them through a view model. A caller opens it through Launcher, which packs a session id, an
 * optional thread id and two flags into the arguments. onViewCreated reads them, builds the list
 * and its adapter, wires the listeners and observes four LiveData streams. onResume asks the view
 * model to load shortcuts, and buildShortcutList filters them for the adapter while holding the
 * type 12 option aside. Saving sends the edited list back, and the update result closes the
 * screen; subclasses supply the menu adapter.
 */
package com.belrozo.videobox.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.FragmentCallbacksDefaults;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.viewmodel.CustomizeComposeShortcutsViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import us.zoom.proguard.BaseMessengerFragment;
import us.zoom.proguard.BundleUtils;
import us.zoom.proguard.ComposeShortcutOption;
import us.zoom.proguard.ComposeShortcutsAdapter;
import us.zoom.proguard.ContextMenuDialog;
import us.zoom.proguard.ContextMenuDialogBuilder;
import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.ContextMenuListAdapter;
import us.zoom.proguard.CustomizeComposeShortcutsBinding;
import us.zoom.proguard.CustomizeComposeShortcutsViewModelFactory;
import us.zoom.proguard.Messenger;
import us.zoom.proguard.NavContext;
import us.zoom.proguard.OnShortcutOptActionListener;
import us.zoom.proguard.RemindMeHost;
import us.zoom.proguard.ShortcutAvailability;
import us.zoom.proguard.ShortcutContext;
import us.zoom.proguard.ShortcutFeatures;
import us.zoom.proguard.ShortcutTouchCallback;
import us.zoom.proguard.ZmStrUtils;
import us.zoom.videomeetings.R;

@StabilityInferred(parameters = 0)
public abstract class MMCustomizeComposeShortcutsFragment extends BaseMessengerFragment implements SimpleActivity.FragmentCallbacks, RemindMeHost {
    /**
     * Action id of the one item createMenuItems builds; handleMenuItem compares against it to
     * start a reset.
     */
    public static final int ACTION_RESET = 1;
    /**
     * Argument keys are written by Launcher and read back by initData, so both sides must keep
     * using these same constants.
     */
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_IS_E2E_CHAT = "is_e2e_chat";
    public static final String KEY_IS_PMC = "is_pmc";
    public static final Launcher LAUNCHER = new Launcher();

    private CustomizeComposeShortcutsBinding binding;
    /**
     * Resolved on first use, so the view model is built only once the fragment is attached, since
     * requireActivity inside the initializer throws before that.
     */
    private final Lazy viewModelLazy;
    /**
     * Also lazy; the same listener instance serves both the back button and the more-options
     * button.
     */
    private final Lazy clickListenerLazy;
    /**
     * Built on the first menu open by getMenuAdapter and reused afterwards.
     */
    private ContextMenuListAdapter<ContextMenuItem> menuAdapter;
    private String sessionId;
    /**
     * True only when a thread id was passed and the view model found the thread's message for it.
     */
    private boolean hasThread;
    private String threadId;
    private boolean isE2eChat;
    private boolean isPmc;
    private boolean isGroupSession;
    private ZmBuddyMetaInfo buddyInfo;
    /**
     * Option held out of the editable list by buildShortcutList, or null when the loaded list had
     * none. pinnedIndex is where it goes back, and it is -1 right after refreshShortcuts clears
     * both fields.
     */
    private ComposeShortcutOption pinnedOption;
    private MMMessageItem threadMessage;
    private int pinnedIndex = -1;
    private ComposeShortcutsAdapter shortcutAdapter;

    public MMCustomizeComposeShortcutsFragment() {
        super();
        // Scoped to this fragment's ViewModelStore, so every getViewModel call in this fragment
        // returns the same instance.
        viewModelLazy = LazyKt.lazy(new Function0<CustomizeComposeShortcutsViewModel>() {
            @Override
            public CustomizeComposeShortcutsViewModel invoke() {
                ViewModelStore viewModelStore = getViewModelStore();
                Application application = requireActivity().getApplication();
                Messenger messengerInst = getMessengerInst();
                NavContext navContext = getNavContext();
                CustomizeComposeShortcutsViewModelFactory factory =
                        new CustomizeComposeShortcutsViewModelFactory(application, messengerInst, navContext);
                return new ViewModelProvider(viewModelStore, factory).get(CustomizeComposeShortcutsViewModel.class);
            }
        });
        clickListenerLazy = LazyKt.lazy(new Function0<View.OnClickListener>() {
            @Override
            public View.OnClickListener invoke() {
                // Dispatches on view id; clicks from any other view are ignored.
                return view -> {
                    int id = view.getId();
                    if (id == R.id.btnBack) {
                        saveShortcuts();
                    } else if (id == R.id.moreOptionsBtn) {
                        showMoreOptions();
                    }
                };
            }
        });
    }

    public static final void show(Fragment fragment, String fragmentName, String sessionId, int requestCode) {
        LAUNCHER.show(fragment, fragmentName, sessionId, requestCode);
    }

    @SuppressLint("UnsafeCast")
    public static final void showWithThread(Fragment fragment, String fragmentName, String sessionId, String threadId,
            boolean isE2eChat, boolean isPmc, int requestCode) {
        LAUNCHER.showWithThread(fragment, fragmentName, sessionId, threadId, isE2eChat, isPmc, requestCode);
    }

    private CustomizeComposeShortcutsViewModel getViewModel() {
        return (CustomizeComposeShortcutsViewModel) viewModelLazy.getValue();
    }

    private View.OnClickListener getClickListener() {
        return (View.OnClickListener) clickListenerLazy.getValue();
    }

    /**
     * Returns the field with no null check, so it is only valid after onCreateView has assigned
     * it; every caller here runs from onViewCreated onward.
     */
    private CustomizeComposeShortcutsBinding requireBinding() {
        return this.binding;
    }

    @Override
    public boolean onExtraEvent() {
        return FragmentCallbacksDefaults.onExtraEvent(this);
    }

    /**
     * Back is always consumed. Instead of popping at once, the shortcuts are saved and the screen
     * closes when the update result arrives, or immediately when there is nothing to save.
     */
    @Override
    public boolean onBackPressed() {
        saveShortcuts();
        return true;
    }

    /**
     * Non-group sessions are never announcement chats; the messenger is only asked about group
     * sessions.
     */
    protected final boolean isAnnouncementChat() {
        if (!this.isGroupSession) {
            return false;
        } else {
            return getMessengerInst().isAnnouncement(this.sessionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = CustomizeComposeShortcutsBinding.inflate(getLayoutInflater(), viewGroup, false);
        return requireBinding().getRoot();
    }

    /**
     * Order matters: initData fills the session fields that buildShortcutList reads, and
     * setupRecyclerView creates the adapter that setupListeners and the observers then use.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        initData();
        setupRecyclerView();
        setupListeners();
        registerObservers();
    }

    private void setupListeners() {
        requireBinding().btnBack.setOnClickListener(getClickListener());
        requireBinding().moreOptionsBtn.setOnClickListener(getClickListener());

        if (shortcutAdapter != null) {
            shortcutAdapter.setOnShortcutOptActionListener(new OnShortcutOptActionListener() {
                @Override
                public void onAction(RecyclerView.ViewHolder viewHolder, ComposeShortcutOption option, int action, int position) {
                    // A drag action starts a drag of that row through the adapter; a toggle flips
                    // the option's checked state. Any other action is ignored.
                    if (action != ComposeShortcutsAdapter.ACTION_DRAG) {
                        if (action == ComposeShortcutsAdapter.ACTION_TOGGLE && shortcutAdapter != null) {
                            shortcutAdapter.setOptionChecked((ComposeShortcutsAdapter.ShortcutViewHolder) viewHolder, option,
                                    !option.isChecked(), position);
                        }
                    } else if (shortcutAdapter != null) {
                        shortcutAdapter.startDrag(requireBinding().shortcutsRV, viewHolder);
                    }
                }
            });
        }
    }

    private void setupRecyclerView() {
        // One callback instance feeds the ItemTouchHelper and later gets the adapter as its swipe
        // listener. The helper must exist before the adapter, which takes it, and the listener can
        // only be set once the adapter exists.
        ShortcutTouchCallback touchCallback = new ShortcutTouchCallback(true, false);
        Context context = requireContext();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(requireBinding().shortcutsRV);
        shortcutAdapter = new ComposeShortcutsAdapter(context, itemTouchHelper);
        touchCallback.setOnItemSwipeListener(shortcutAdapter);
        requireBinding().shortcutsRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        requireBinding().shortcutsRV.setAdapter(shortcutAdapter);
    }

    /**
     * Checks run in order: a global disable blocks everything, then the buddy flag, then a
     * non-zero restriction, which only blocks external buddies. With no buddyInfo only the global
     * switch can block. Example: a non-zero restriction with an internal buddy still returns true.
     */
    private boolean isFileTransferAllowed() {
        if (getMessengerInst().isFileTransferDisabled()) {
            return false;
        } else if (this.buddyInfo != null && this.buddyInfo.isZoomRoomContact()) {
            return false;
        } else if (getMessengerInst().getFileTransferRestriction() != 0 && this.buddyInfo != null
                && this.buddyInfo.isExternalUser()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With a non-empty list it copies the rows, re-inserts the held-out option and hands the list
     * to the view model. Closing then waits for the update-result LiveData. With no adapter or an
     * empty list, result stays null and the fragment finishes right away.
     */
    private void saveShortcuts() {
        Unit result = null;
        if (this.shortcutAdapter != null) {
            List<ComposeShortcutOption> currentList = this.shortcutAdapter.getShortcuts();
            if (currentList != null && !currentList.isEmpty()) {
                CustomizeComposeShortcutsViewModel viewModel = getViewModel();
                List<ComposeShortcutOption> userShortcuts = new ArrayList<>(currentList);

                // put the held-out option back at its position among the listed options
                if (pinnedOption != null) {
                    // The index is clamped to the list size. Example: pinnedIndex 5 with 3 listed
                    // rows inserts at 3, the end. Both pinned fields are set together, so the
                    // index is never -1 here.
                    userShortcuts.add(Math.min(pinnedIndex, userShortcuts.size()), pinnedOption);
                }

                viewModel.updateShortcuts(userShortcuts, getViewModel().getDefaultShortcuts(true));
                result = Unit.INSTANCE;
            }
        }

        if (result == null) {
            finishFragment(true);
        }
    }

    /**
     * The dialog is built first but shown only when getFragmentManagerByType(2) returns a manager;
     * otherwise the tap does nothing.
     */
    private void showMoreOptions() {
        ContextMenuListAdapter adapter = getMenuAdapter();
        FragmentManager fragmentManager = getFragmentManagerByType(2);
        MMCustomizeComposeShortcutsFragment fragment = MMCustomizeComposeShortcutsFragment.this;
        ContextMenuDialog menu = ContextMenuDialogBuilder.from(requireContext()).setAdapter(adapter,
                (view, position) -> handleMenuSelection(adapter, fragment, view, position))
                .build();
        if (fragmentManager == null) {
            return;
        }
        menu.show(fragmentManager);
    }

    /**
     * Static so the lambda captures the adapter and fragment explicitly. It looks up the tapped
     * row by position and skips a null item.
     */
    private static void handleMenuSelection(ContextMenuListAdapter adapter, MMCustomizeComposeShortcutsFragment fragment,
            View view, int position) {
        ContextMenuItem item = (ContextMenuItem) adapter.getItem(position);
        if (item != null) {
            fragment.handleMenuItem(item);
        }
    }

    /**
     * Default menu with a single reset entry; subclasses may override it to add items.
     */
    protected List<ContextMenuItem> createMenuItems() {
        return CollectionsKt.listOf(new ContextMenuItem(ACTION_RESET, getString(R.string.zm_context_menu_reset_2_default_437830), true,
                ContextMenuItem.ICON_REFRESH));
    }

    /**
     * Subclasses decide how the menu rows are rendered.
     */
    public abstract ContextMenuListAdapter<ContextMenuItem> createMenuAdapter(List<? extends ContextMenuItem> list);

    private ContextMenuListAdapter<ContextMenuItem> getMenuAdapter() {
        if (menuAdapter == null) {
            menuAdapter = createMenuAdapter(createMenuItems());
        }
        return menuAdapter;
    }

    /**
     * Missing arguments leave every field at its default. An empty session id skips all lookups,
     * leaving buddyInfo null and hasThread false. The thread message is looked up only when a
     * thread id is present.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            sessionId = arguments.getString(KEY_SESSION_ID);
            threadId = arguments.getString(KEY_THREAD_ID);
            isE2eChat = arguments.getBoolean(KEY_IS_E2E_CHAT, false);
            isPmc = arguments.getBoolean(KEY_IS_PMC, false);
        }

        if (!ZmStrUtils.isEmpty(sessionId)) {
            isGroupSession = getViewModel().isGroupSession(sessionId);
            buddyInfo = getViewModel().getBuddyMetaInfo(sessionId, isGroupSession);
            if (!TextUtils.isEmpty(threadId)) {
                threadMessage = getViewModel().getThreadMessage(sessionId, threadId, isGroupSession, buddyInfo, requireContext());
                if (threadMessage != null) {
                    hasThread = true;
                }
            }
        }
    }

    /**
     * The screen closes either way: success reports RESULT_OK, failure RESULT_CANCELED.
     */
    private void onUpdateResult(boolean success) {
        closeFragment(success);
    }

    private void closeFragment(boolean success) {
        finishFragment(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    private void onResetResult(boolean success) {
        reloadSession(success);
    }

    /**
     * The list is reloaded only after a successful reset with a known session; a failed reset
     * keeps the current rows.
     */
    private void reloadSession(boolean success) {
        if (success && sessionId != null) {
            getViewModel().loadShortcuts(sessionId, isGroupSession, hasThread, isE2eChat, isPmc, buddyInfo);
        }
    }

    private void applyShortcuts(List<ComposeShortcutOption> list) {
        refreshShortcuts(list);
    }

    /**
     * Reloads only when the pair's second value is 0; its first value is not used here.
     */
    private void applyResetPair(Pair<String, Integer> pair) {
        if (pair.getSecond().intValue() == 0 && sessionId != null) {
            getViewModel().loadShortcuts(sessionId, isGroupSession, hasThread, isE2eChat, isPmc, buddyInfo);
        }
    }

    /**
     * Only ACTION_RESET is handled. Its outcome comes back through the reset-result LiveData,
     * which triggers the reload.
     */
    private void handleMenuItem(ContextMenuItem item) {
        if (item.getAction() == ACTION_RESET) {
            getViewModel().resetToDefault();
        }
    }

    /**
     * Pinned state is cleared before rebuilding, so a list without a type 12 option leaves nothing
     * to re-insert on save.
     */
    @MainThread
    private void refreshShortcuts(List<ComposeShortcutOption> list) {
        pinnedIndex = -1;
        pinnedOption = null;
        if (shortcutAdapter != null) {
            shortcutAdapter.setShortcuts(buildShortcutList(CollectionsKt.toMutableList(list)));
        }
    }

    /**
     * Each kept option enters the result through copy(). Example: types [1, 12, 8] give
     * pinnedIndex 1 and a result of the type 1 and type 8 copies, with the type 8 visibility set
     * from the availability check.
     */
    private List<ComposeShortcutOption> buildShortcutList(List<ComposeShortcutOption> list) {
        ArrayList userShortcuts = new ArrayList();
        for (int i = 0; i < list.size(); ++i) {

            // the type 12 option is kept out of the editable list and re-inserted on save
            if (list.get(i).getShortcut().getType() == 12) {
                // If several type 12 options arrive, the last one wins. The index counts only the
                // options listed before it.
                pinnedIndex = userShortcuts.size();
                pinnedOption = list.get(i);
            } else {
                switch (list.get(i).getShortcut().getType()) {
                    case 2:
                    case 3:
                    case 9:
                        // Types 2, 3 and 9 are dropped entirely when isFileTransferAllowed returns
                        // false.
                        if (!isFileTransferAllowed()) {
                            continue;
                        }
                        userShortcuts.add(list.get(i).copy());
                        break;
                    case 8:
                        // A null session id is passed to ShortcutContext as an empty string.
                        String session = sessionId == null ? "" : sessionId;
                        ShortcutContext media = new ShortcutContext(8, session, this.hasThread,
                                this.isE2eChat, buddyInfo);
                        media.setAnnouncement(isAnnouncementChat());

                        // A non-zero check result means the option is shown; zero hides it with
                        // GONE but keeps it in the list, so it is still saved.
                        boolean state = ShortcutAvailability.check(media, getMessengerInst(), getNavContext()) != 0;

                        ComposeShortcutOption option = list.get(i).copy();
                        option.setVisibility(state ? View.VISIBLE : View.GONE);

                        userShortcuts.add(option);
                        break;
                    case 10:
                        // Type 10 is kept only outside E2E chats and only when ShortcutFeatures
                        // reports support.
                        if (!isE2eChat && ShortcutFeatures.isSupported()) {
                            userShortcuts.add(list.get(i).copy());
                        }
                        break;
                    default:

                        userShortcuts.add(list.get(i).copy());
                        break;
                }
            }
        }
        return userShortcuts;
    }

    /**
     * All four streams are bound to the view lifecycle owner, so they stop with the view and are
     * registered again on the next onViewCreated. The casts assume each stream carries the type
     * its handler expects.
     */
    private void registerObservers() {
        final Function1 shortcutsCallback = new Function1() {
            @Override
            public Object invoke(Object obj) {
                applyShortcuts((List<ComposeShortcutOption>) obj);
                return Unit.INSTANCE;
            }
        };
        getViewModel().getShortcutsLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                invokeOnChanged(shortcutsCallback, obj);
            }
        });

        final Function1 updateCallback = new Function1() {
            @Override
            public Object invoke(Object obj) {
                onUpdateResult(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            }
        };
        getViewModel().getUpdateResultLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                invokeOnUpdated(updateCallback, obj);
            }
        });

        final Function1 resetCallback = new Function1() {
            @Override
            public Object invoke(Object obj) {
                onResetResult(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
            }
        };
        getViewModel().getResetResultLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                invokeOnReset(resetCallback, obj);
            }
        });

        final Function1 refreshCallback = new Function1() {
            @Override
            public Object invoke(Object obj) {
                applyResetPair((Pair<String, Integer>) obj);
                return Unit.INSTANCE;
            }
        };
        getViewModel().getRefreshLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                invokeOnRefresh(refreshCallback, obj);
            }
        });
    }

    /**
     * Plain pass-throughs that hand each LiveData value to its callback.
     */
    private static void invokeOnChanged(Function1 callback, Object obj) {
        callback.invoke(obj);
    }

    private static void invokeOnUpdated(Function1 callback, Object obj) {
        callback.invoke(obj);
    }

    private static void invokeOnReset(Function1 callback, Object obj) {
        callback.invoke(obj);
    }

    private static void invokeOnRefresh(Function1 callback, Object obj) {
        callback.invoke(obj);
    }

    @Override
    public void onKeyboardClosed() {
        FragmentCallbacksDefaults.onKeyboardClosed(this);
    }

    @Override
    public void onKeyboardOpen() {
        FragmentCallbacksDefaults.onKeyboardOpen(this);
    }

    /**
     * Each resume reloads, and the delivered list replaces the adapter's rows through
     * refreshShortcuts. Without a session id nothing loads, so the list stays empty and saving
     * just finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sessionId != null) {
            getViewModel().loadShortcuts(sessionId, isGroupSession, hasThread, isE2eChat, isPmc, buddyInfo);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return FragmentCallbacksDefaults.onSearchRequested(this);
    }

    /**
     * Only the shared LAUNCHER instance exists, since the constructor is private.
     */
    public static final class Launcher {
        private Launcher() {
        }
        public final void show(Fragment fragment, String fragmentName, String sessionId, int requestCode) {

            // Same as showWithThread with no thread and both flags false.
            showWithThread(fragment, fragmentName, sessionId, null, false, false, requestCode);
        }

        @SuppressLint("UnsafeCast")
        public final void showWithThread(Fragment fragment, String fragmentName, String sessionId, String threadId,
                boolean isE2eChat, boolean isPmc, int requestCode) {

            // Returns without opening anything when shouldShow rejects this fragment name for the
            // parent manager.
            if (!BaseMessengerFragment.shouldShow(fragment.getParentFragmentManager(), fragmentName, null)) {
                return;
            }
            Bundle bundle = BundleUtils.bundleOf(MMCustomizeComposeShortcutsFragment.KEY_SESSION_ID, sessionId,
                    MMCustomizeComposeShortcutsFragment.KEY_THREAD_ID, threadId);

            bundle.putBoolean(MMCustomizeComposeShortcutsFragment.KEY_IS_E2E_CHAT, isE2eChat);
            bundle.putBoolean(MMCustomizeComposeShortcutsFragment.KEY_IS_PMC, isPmc);

            // The request code is passed through, so the caller can receive the result code set
            // when the screen finishes.
            SimpleActivity.show(fragment, fragmentName, bundle, requestCode);
        }
    }
}
