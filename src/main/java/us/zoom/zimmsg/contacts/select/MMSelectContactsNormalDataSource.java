/*
 * Supplies the contact list for a select-contacts screen by filling the shared list adapter from
 * one of four sources: a group's members, a shared space's members, the messenger's buddy list, or
 * asynchronous searches on the current search key. loadContacts picks the source. Search and
 * channel requests go through the search manager or messenger, and their request ids are stored so
 * the response callbacks can drop stale replies and send each result to its apply method. Items
 * built for a search are cached per key in two ItemCache instances and reused while the key still
 * matches. For large-group sessions, known channel members are kept so markPreselectedItems can
 * show them checked and disabled. Loading, empty and processing states reach the view through
 * LiveData.
 */
package us.zoom.zimmsg.contacts.select;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import us.zoom.proguard.MessengerHost;
import us.zoom.proguard.ContactsSyncHelper;
import us.zoom.proguard.IMSessionManager;
import us.zoom.proguard.LogListFormatter;
import us.zoom.proguard.ContactsFilter;
import us.zoom.proguard.ContactsFeatureGate;
import us.zoom.proguard.Logger2;
import us.zoom.proguard.SelectContactsContext;
import us.zoom.proguard.StringUtils;
import us.zoom.proguard.CollectionUtils;
import us.zoom.proguard.SearchIdUtils;
import us.zoom.proguard.LocaleUtils;
import us.zoom.proguard.ContactsGroupUtils;
import us.zoom.zcontacts.ZmContactApp;
import us.zoom.zcontacts.ptapp.ABContactsHelper;
import us.zoom.zimmsg.contacts.MMSelectContactsListItem;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddySearchData;
import us.zoom.zmsg.ptapp.jnibean.ZoomChatSession;
import us.zoom.zmsg.ptapp.jnibean.ZoomGroup;
import us.zoom.zmsg.ptapp.mgr.SearchMgr;
import us.zoom.zmsg.ptapp.mgr.SharedSpaceHelper;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;
import us.zoom.zmsg.view.mm.MMBuddyItem;

/**
 * The base class provides searchKey, sessionId, groupId, config, forceLoad, listAdapter and item
 * building; this class decides which buddies go into listAdapter and when.
 */
public class MMSelectContactsNormalDataSource extends SelectContactsBaseDataSource {
    private static final String TAG = "MMSelectContactsNormalDataSource";


    /**
     * Posted TRUE when the search key changes while no groupId is set; the view reads it through
     * getEmptyState.
     */
    @NonNull
    private final MutableLiveData<Boolean> emptyState = new MutableLiveData<>();

    /**
     * This class posts only FALSE here, once a search result, key item or cached result has been
     * applied.
     */
    @NonNull
    protected final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

    /**
     * Cap on the item count when filling a large group's list from the full buddy list with no
     * search key.
     */
    private static final int SMALL_LIMIT = 20;
    /**
     * The buddy, search and cache loops stop once the adapter holds this many items; group,
     * shared-space and channel-search member lists are not capped.
     */
    private static final int MAX_LIST_SIZE = 250;

    /**
     * Address-book contacts id given to buildListItem by the member and cache paths; only
     * getAbContactsId(true), reached from refreshAll, stores into it, so it stays null until then.
     */
    @Nullable
    private String abContactsId = null;

    /**
     * Id of the local search sent by searchBuddyByKeyNoProgress; the matching response goes to
     * applySearchByKeyNoProgressResult, which clears it.
     */
    @Nullable
    private String noProgressSearchReqId = null;
    /**
     * Id of the local search sent by searchBuddyByKey; the matching response goes to
     * applySearchByKeyResult, which clears it.
     */
    @Nullable
    private String searchByKeyReqId = null;
    /**
     * Id of the users-in-channel query; onChannelMembersQueried stores members only from the
     * response that carries this id.
     */
    @Nullable
    private String channelQueryReqId = null;
    /**
     * Id of the local search sent by applyLocalSearchCache; its response goes to
     * applyLocalContacts, which clears it.
     */
    @Nullable
    private String localSearchReqId = null;
    /**
     * Id of the latest channel member search; responses with any other id are ignored.
     */
    @Nullable
    private String channelMemberSearchReqId = null;
    /**
     * Id of the messenger key search; onSearchBuddyByKeyV2Response drops responses with another id
     * and clears this one on a match, so a repeated response is not handled twice.
     */
    @Nullable
    protected String searchByKeyV2ReqId = null;

    /**
     * Called once for each item found blocked by IB in applyLocalContacts and applyBuddySet; it
     * may stay null.
     */
    @Nullable
    private OnBlockedByIbListener blockedByIbListener = null;

    /**
     * Items built from the messenger's search data for the key held in its key field;
     * applyLocalSearchCache reuses them and shouldFilterBuddy checks them.
     */
    @NonNull
    private final MMSelectContactsNormalDataSource.ItemCache localResults = new MMSelectContactsNormalDataSource.ItemCache();
    /**
     * Jids reported as channel members by the users-in-channel query; the whole list is replaced
     * on each matching non-empty response.
     */
    @NonNull
    private final List<String> channelMemberJids = new ArrayList<>();
    /**
     * Channel member jids found by search, stored per search key so that a repeated key reuses
     * them instead of sending another search.
     */
    @NonNull
    private final Map<String, List<String>> channelMembersByKey = new HashMap<>();
    /**
     * Item count recorded by loadContacts after it fills group members with no key; isUpToDate
     * compares it with the current count.
     */
    private int lastListCount = 0;

    /**
     * Cache for the no-progress search path; it is cleared and tied to the key before each such
     * request.
     */
    @NonNull
    private final ItemCache noProgressResults = new ItemCache();
    /**
     * Source of the messenger, search manager and buddy filter; the messenger and search manager
     * it returns are null-checked before use.
     */
    @NonNull
    protected final MessengerHost hostProvider;

    /**
     * Items built for one search key, indexed by buddy jid. key records which search key the
     * entries belong to, so readers compare it with the current key before using the map.
     */
    static class ItemCache {
        @Nullable
        String key;
        @NonNull
        Map<String, MMSelectContactsListItem> items = new HashMap<>();

        /**
         * Returns null when no item was cached for the jid.
         */
        @Nullable
        public MMSelectContactsListItem getItem(String jid) {
            return items.get(jid);
        }

        /**
         * Drops both the key and the entries, so a later key comparison fails until a new key is
         * set.
         */
        public void clear() {
            key = null;
            items.clear();
        }

        /**
         * The key parameter is the buddy jid; an existing entry for that jid is replaced.
         */
        public void putItem(@NonNull String key, @NonNull MMSelectContactsListItem item) {
            items.put(key, item);
        }

        /**
         * Returns the map's live key set view, not a copy.
         */
        @NonNull
        public Set<String> getKeys() {
            return items.keySet();
        }
    }

    public MMSelectContactsNormalDataSource(@NonNull SelectContactsContext contextProvider, @NonNull MessengerHost hostProvider) {
        super(contextProvider);
        this.hostProvider = hostProvider;
    }

    /**
     * Sends a local contact search for the key that includes buddies and asks for up to 500
     * results. Returns the request id, which callers store to match the later
     * onLocalSearchContactResponse.
     */
    @Nullable
    private String searchLocalContact(@NonNull SearchMgr searchMgr, @Nullable String key) {
        IMProtos.LocalSearchContactFilter.Builder builder = IMProtos.LocalSearchContactFilter.newBuilder();
        builder.setKeyWord(key);
        builder.setMaxCount(500L);
        builder.setNeedSearchBuddy(true);
        return searchMgr.localSearchContact(builder.build());
    }

    /**
     * Requests the first page of up to 500 members of the given channel that match the key. Logs
     * the request id and returns it for matching in onChannelMemberSearchResponse.
     */
    @Nullable
    private String searchChannelMember(@NonNull SearchMgr searchMgr, String key, @Nullable String channelId) {
        IMProtos.ChannelMemberSearchFilter.Builder builder = IMProtos.ChannelMemberSearchFilter.newBuilder();
        builder.setKeyWord(key);
        builder.setChannelId(channelId);
        builder.setPageNum(1);
        builder.setPageSize(500);
        String reqId = searchMgr.searchChannelMember(builder.build());
        Logger2.info(TAG, "sendChannelMemberSearchRequest: " + reqId + ", key: " + key + ", channelId: " + channelId);
        return reqId;
    }

    /**
     * Reads the messenger's current buddy search data, builds an item for each buddy into cache by
     * jid, and requests presence for them. Returns the jids, or null when there is no data or the
     * data has no search key. A buddy with a null jid is still listed but not cached.
     */
    @Nullable
    private List<String> collectSearchedBuddies(@NonNull ZoomMessenger zoomMessenger,
                                                @NonNull ZoomBuddy myBuddy,
                                                @Nullable ZoomBuddySearchData searchData,
                                                @NonNull ItemCache cache,
                                                @Nullable String abContactsId) {

        if (searchData == null) {
            return null;
        }
        if (searchData.getSearchKey() == null) {
            return null;
        }

        ArrayList<String> buddyJids = new ArrayList<>();
        for (int i = 0; i < searchData.getBuddyCount(); ++i) {
            ZoomBuddy buddy = searchData.getBuddyAt(i);
            if (buddy == null) {
                continue;
            }
            String jid = buddy.getJid();
            buddyJids.add(jid);
            MMSelectContactsListItem item = this.buildListItem(zoomMessenger, buddy, abContactsId, true, myBuddy);
            if (item != null) {
                if (jid != null) {
                    cache.putItem(jid, item);
                }
            }
        }
        // Presence is requested for the whole batch in one call after the loop.
        zoomMessenger.getBuddiesPresence(buddyJids, false);
        return buddyJids;
    }

    /**
     * Wraps each buddy item the messenger still resolves as a selectable item. Members of
     * zoomGroup come out checked and disabled, and jids the messenger no longer knows are dropped.
     */
    @NonNull
    private List<MMSelectContactsListItem> toListItems(@NonNull ZoomMessenger zoomMessenger,
                                                       @NonNull ZoomGroup zoomGroup,
                                                       @NonNull List<MMBuddyItem> buddyItems) {
        ArrayList<MMSelectContactsListItem> items = new ArrayList<>();

        for (int i = 0; i < buddyItems.size(); ++i) {
            MMBuddyItem buddyItem = buddyItems.get(i);
            String jid = buddyItem.getItemId();

            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
            if (buddy == null) {
                continue;
            }

            MMSelectContactsListItem selectItem = new MMSelectContactsListItem(ZmBuddyMetaInfo.fromZoomBuddy(buddy, IMSessionManager.getInstance()));

            if (zoomGroup.isJidInGroup(jid)) {
                selectItem.setIsChecked(true);
                selectItem.setIsDisabled(true);
            }

            items.add(selectItem);
        }

        return items;
    }

    /**
     * Adds the buddies from a local search response to the list, skipping pending buddies, room
     * devices, audit robots and personal contacts, and marks each added item as a local result.
     */
    private void applyLocalContacts(@NonNull List<String> searchResultBuddies) {
        ZoomMessenger zoomMessenger = hostProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return;
        }

        localSearchReqId = null;
        // Recomputes the key-search id from the current key and replaces any earlier one.
        searchByKeyV2ReqId = SearchIdUtils.fromSearchKey(searchKey);

        for (String jid : searchResultBuddies) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
            if (buddy == null) {
                continue;
            }
            if (buddy.getJid() == null || !isBuddyEligible(buddy, true, false)) {
                continue;
            }
            MMSelectContactsListItem item = this.buildListItem(zoomMessenger, buddy, abContactsId, true, myBuddy);
            if (item != null) {
                item.setSearchLocal(true);
                // An item blocked by IB is reported to the listener and marked blocked instead of
                // added; the IB check is skipped when config disables it.
                if (!config.ibCheckDisabled && item.isBlockedByIB(IMSessionManager.getInstance())) {
                    if (blockedByIbListener != null) {
                        blockedByIbListener.onBlockedByIB();
                    }

                    listAdapter.markBlocked(item.getItemId());
                } else {
                    // An unblocked item still needs the host's buddy filter to allow its jid
                    // before it is added.
                    if (hostProvider.getBuddyFilter().check(item.getBuddyJid(), false).isAllowed()) {
                        listAdapter.addSelectedItem(item);
                    }
                }
            }

            // The cap is checked after each buddy; for example, with 248 items already shown, the
            // loop stops once the count reaches 250.
            if (listAdapter.getItemCount() >= MAX_LIST_SIZE) {
                break;
            }
        }

        // Runs after the batch so that newly added channel members are shown checked and disabled
        // before the view is notified.
        this.markPreselectedItems();
        this.notifyDataChanged();
    }

    /**
     * Adds each chattable, non-pending buddy in buddySet to the list and reuses a cached item
     * where one exists. Callers pass a HashSet, so which buddies make it in before the 250 cap is
     * not fixed. Ends the loading state afterwards.
     */
    private void applyBuddySet(@NonNull Set<String> buddySet,
                               @NonNull ZoomMessenger zoomMessenger,
                               @NonNull ZoomBuddy myBuddy,
                               @NonNull ItemCache cache,
                               @Nullable String abContactsId) {

        for (String jid : buddySet) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
            if (buddy == null) {
                continue;
            }
            if (buddy.isPending()) {
                continue;
            }
            if (!buddy.isContactCanChat()) {
                continue;
            }
            MMSelectContactsListItem item  = cache.getItem(jid);
            if (item == null) {
                item = this.buildListItem(zoomMessenger, buddy, abContactsId, true, myBuddy);
            }
            if (item == null) {
                continue;
            }
            // Every item here is marked as a non-local result, including items reused from the
            // cache.
            item.setSearchLocal(false);
            // Runs before the IB and filter checks, so it is called even for items that end up
            // blocked or not added.
            this.onBuddyAdded(buddy, false);

            if (!config.ibCheckDisabled && item.isBlockedByIB(IMSessionManager.getInstance())) {
                if (blockedByIbListener != null) {
                    blockedByIbListener.onBlockedByIB();
                }
                listAdapter.markBlocked(item.getItemId());
            } else {
                if (hostProvider.getBuddyFilter().check(item.getBuddyJid(), false).isAllowed()) {
                    listAdapter.addSelectedItem(item);
                }
            }
            if (listAdapter.getItemCount() >= MAX_LIST_SIZE) {
                break;
            }
        }
        this.markPreselectedItems();
        this.notifyDataChanged();
        // Loading ends here even when nothing was added.
        loadingState.postValue(Boolean.FALSE);
    }

    /**
     * Called for large groups with no key. When no channel members are known yet, it asks the
     * messenger which listed jids are in the session's channel and shows processing until
     * onChannelMembersQueried. Otherwise it reuses the known members.
     */
    private void queryChannelMembership(@NonNull ZoomMessenger zoomMessenger) {
        if (CollectionUtils.isEmpty(channelMemberJids)) {
            processingState.postValue(Boolean.TRUE);
            ArrayList<String> buddyJids = new ArrayList<>();
            for (int i = 0; i < listAdapter.getItemCount(); ++i) {
                MMBuddyItem buddyItem = listAdapter.getItem(i);
                if (buddyItem != null && buddyItem.getItemId() != null) {
                    buddyJids.add(buddyItem.getItemId());
                }
            }
            channelQueryReqId = zoomMessenger.queryIfUsersInChannelRequest(sessionId, buddyJids);
        } else {
            this.markPreselectedItems();
        }
    }

    /**
     * Replaces the list with members of the shared space that owns groupId. It keeps only my
     * contacts, same-org users and myself, then only those that ContactsGroupUtils.filterMembers
     * lets through. Nothing changes when groupId, the group, its shared space id or the helper is
     * missing.
     */
    private void addSharedSpaceMembers(@NonNull ZoomMessenger zoomMessenger, @Nullable String groupId, @Nullable String key) {
        List<MMBuddyItem> buddyItems = new ArrayList();
        if (StringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        String sharedSpaceId = group.getSharedSpaceId();
        String myJid = zoomMessenger.getMyself() == null ? null : zoomMessenger.getMyself().getJid();
        SharedSpaceHelper sharedSpaceHelper = zoomMessenger.getSharedSpaceHelper();
        if (sharedSpaceId != null && sharedSpaceHelper != null) {
            List<String> members = sharedSpaceHelper.getAllMembers(sharedSpaceId);
            if (members != null) {
                Iterator iterator = members.iterator();
                while(iterator.hasNext()) {
                    String jid = (String)iterator.next();
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                    if (buddy != null) {
                        ZmBuddyMetaInfo buddyItem = ZmBuddyMetaInfo.fromZoomBuddy(buddy, IMSessionManager.getInstance());
                        if ((zoomMessenger.isMyContact(jid) || zoomMessenger.isRealSameOrg(jid) || StringUtils.isSameString(myJid, jid)) && buddyItem != null) {
                            buddyItems.add(new MMSelectContactsListItem(buddyItem));
                        }
                    }
                }
            }

            this.listAdapter.clearItems();
            List<MMBuddyItem> filteredBuddyItems = ContactsGroupUtils.filterMembers(IMSessionManager.getInstance(), buddyItems, groupId, IMSessionManager.getInstance().isISameOrgWithAdmin(groupId));
            List<MMSelectContactsListItem> items = this.toListItems(zoomMessenger, group, filteredBuddyItems);
            // key decides between adding every member and filtering, but the filter below matches
            // the field searchKey; loadContacts passes that same field.
            boolean isKeyNull = StringUtils.isEmptyOrNull(key);
            Iterator iterator = items.iterator();

            while(true) {
                while(iterator.hasNext()) {
                    MMSelectContactsListItem item = (MMSelectContactsListItem)iterator.next();
                    // With a key, only items whose screen name contains it are added, with both
                    // sides lowercased; for example, key "an" matches "Ann", and an item with no
                    // screen name is skipped.
                    if (isKeyNull) {
                        this.listAdapter.addItem(item);
                    } else if (this.searchKey != null && item.getScreenName() != null && item.getScreenName().toLowerCase().contains(this.searchKey.toLowerCase())) {
                        this.listAdapter.addItem(item);
                    }
                }

                return;
            }
        }
    }

    /**
     * Adds every eligible group member without a size cap. It skips myself unless
     * config.includeSelf is set, the config's excluded email, room devices, audit robots and
     * personal contacts. Pending and non-chattable members are kept.
     */
    private void addGroupMembers(@NonNull ZoomMessenger zoomMessenger, @NonNull ZoomBuddy myBuddy) {
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        String myJid = myBuddy.getJid();
        int c = group.getBuddyCount();
        for (int i = 0; i < c; ++i) {
            ZoomBuddy buddy = group.getBuddyAt(i);
            if (buddy == null) {
                // A null member is logged with its index and skipped, and the loop continues.
                Logger2.error(TAG, "getBuddyAt returns null, index=%d", i);
                continue;
            }
            if (!config.includeSelf && StringUtils.isSameString(buddy.getJid(), myJid)) {
                continue;
            }

            if (StringUtils.isSameEmail(config.excludedEmail, buddy.getEmail())) {
                continue;
            }

            if (isBuddyEligible(buddy, false, false)) {
                MMSelectContactsListItem item = buildListItem(zoomMessenger, buddy, abContactsId, true, myBuddy);
                if (item != null) {
                    addSelectableItem(item, false);
                }
            }
        }
    }

    /**
     * Walks the messenger's buddy list in order and adds non-pending, chattable buddies that are
     * not room devices, audit robots or personal contacts. It stops at MAX_LIST_SIZE, or at
     * SMALL_LIMIT for a large group, so a large group stops once the count reaches 20.
     */
    private void addAllBuddies(@NonNull ZoomMessenger messenger, @NonNull ZoomBuddy myBuddy, boolean isLargeGroup) {
        for (int j = 0; j < messenger.getBuddyCount(); ++j) {
            ZoomBuddy buddy = messenger.getBuddyAt(j);
            if (isBuddyEligible(buddy, true, true)) {
                MMSelectContactsListItem item = buildListItem(messenger, buddy, abContactsId, false, myBuddy);
                if (item != null) {
                    addSelectableItem(item, false);
                }

                // Both caps count everything in the adapter, not just the items this loop added,
                // and are checked only after an eligible buddy.
                if (listAdapter.getItemCount() >= MAX_LIST_SIZE) {
                    break;
                }

                if (isLargeGroup && listAdapter.getItemCount() >= SMALL_LIMIT) {
                    break;
                }
            }

        }
    }

    /**
     * Rejects null buddies, room devices, audit robots and personal contacts. filterRobot also
     * rejects pending buddies and filterNotContact rejects buddies that cannot chat; for example,
     * a pending buddy passes with (false, false) but fails with (true, false).
     */
    private boolean isBuddyEligible(@Nullable ZoomBuddy buddy, boolean filterRobot, boolean filterNotContact) {
        if (buddy == null) {
            return false;
        }
        if (buddy.getIsRoomDevice() ||
            buddy.isAuditRobot() ||
            buddy.isPersonalContact()) {
            return false;
        }

        if (filterRobot && buddy.isPending()) {
            return false;
        }

        if (filterNotContact && !buddy.isContactCanChat()) {
            return false;
        }

        return true;
    }

    /**
     * Handles the local search that follows a key search with more results. It merges the response
     * jids with the messenger's current search data, caches the built items in localResults under
     * the current key, and shows them. When nothing is found and the key is valid, it shows a
     * single key item and ends loading instead.
     */
    private void applySearchByKeyResult(@Nullable List<String> searchResult) {
        ZoomMessenger zoomMessenger = hostProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return;
        }

        // Cleared first so that a second response with the same id is not applied again.
        searchByKeyReqId = null;

        HashSet<String> buddySet = new HashSet<>();
        if (searchResult != null) {
            buddySet.addAll(searchResult);
        }

        ZoomBuddySearchData searchData = zoomMessenger.getBuddySearchData();

        // The cache is tied to the current key before it is filled, so applyLocalSearchCache and
        // shouldFilterBuddy can tell that its entries belong to this key.
        localResults.key = searchKey;

        String abContactsId = this.getAbContactsId(false);

        List<String> buddies = collectSearchedBuddies(zoomMessenger, myBuddy, searchData, localResults, abContactsId);

        if (buddies != null) {
            buddySet.addAll(buddies);
        }

        // With an invalid key and no results, nothing is shown and the loading state is left
        // unchanged.
        if (buddySet.isEmpty()) {
            if (StringUtils.isValidSearchKey(searchKey)) {
                MMSelectContactsListItem remoteSearchItem = this.createKeyItem(searchKey);
                if (remoteSearchItem != null) {
                    handleSearchResult(remoteSearchItem);
                }
                loadingState.postValue(Boolean.FALSE);
            }

            return;
        }

        this.applyBuddySet(buddySet, zoomMessenger, myBuddy, localResults, abContactsId);
    }

    /**
     * For a non-empty key, sends a fresh local search whose response goes to applyLocalContacts.
     * Meanwhile, when localResults was filled for this same key, it adds the chattable cached
     * items at once. Loading ends early only when at least one cached entry was processed.
     */
    private void applyLocalSearchCache(@NonNull ZoomMessenger zoomMessenger,
                                       @NonNull ZoomBuddy myBuddy) {
        SearchMgr searchMgr = hostProvider.getSearchMgr();
        if (searchMgr != null) {
            localSearchReqId = searchLocalContact(searchMgr, searchKey);
        }
        Logger2.info(TAG, "local search contacts mLocalSearchReqID: "+ localSearchReqId + ", key: "+searchKey);
        // A cache built for another key is not shown; the list waits for the new search response.
        if (!StringUtils.isSameString(localResults.key, searchKey)) {
            return;
        }

        boolean hasUpdate = false;
        for (String jid : localResults.getKeys()) {
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
            if (buddy == null) {
                continue;
            }
            MMSelectContactsListItem item = localResults.getItem(jid);
            if (item == null) {
                item = this.buildListItem(zoomMessenger, buddy, abContactsId, true, myBuddy);
            }
            if (item == null) {
                continue;
            }
            // A non-chattable cached buddy is not added but still counts as an update.
            if (buddy.isContactCanChat()) {
                listAdapter.addSelectedItem(item);
                if (listAdapter.getItemCount() >= MAX_LIST_SIZE) {
                    break;
                }
            }
            hasUpdate = true;
        }

        if (hasUpdate) {
            loadingState.postValue(Boolean.FALSE);
        }
    }

    /**
     * Returns the address-book contacts id when contacts are enabled and the helper exists,
     * otherwise null. With reload, it also starts a sync when the sync helper is not ready and
     * stores the id in the field; without reload, the field is left alone.
     */
    @Nullable
    private String getAbContactsId(boolean reload) {
        if (ZmContactApp.getInstance().isContactsEnabled()) {
            ContactsSyncHelper syncHelper = ContactsSyncHelper.getInstance();
            if (reload && syncHelper.isReady() == false) {
                syncHelper.sync();
            }
            ABContactsHelper abContactsHelper = ZmContactApp.getInstance().getABContactsHelper();
            if (abContactsHelper != null) {
                String id = abContactsHelper.getAbContactsId();
                if (reload) {
                    abContactsId = id;
                }
                return id;
            }
        }
        return null;
    }

    /**
     * Starts the local search for a key search with more results and ignores keys that are no
     * longer current. When no request id comes back, the result is applied at once with no jids,
     * so only the messenger's search data is used.
     */
    private void searchBuddyByKey(@Nullable String key) {
        if (!StringUtils.isSameString(key, searchKey)) {
            return;
        }

        SearchMgr searchMgr = hostProvider.getSearchMgr();
        if (searchMgr == null) {
            return;
        }

        searchByKeyReqId = searchLocalContact(searchMgr, key);
        Logger2.info(TAG, "search buddy, mSearchByKeyReqID: "+ searchByKeyReqId+", key: " + key);
        if (StringUtils.isEmptyOrNull(searchByKeyReqId)) {
            applySearchByKeyResult(null);
        }
    }

    /**
     * Works like searchBuddyByKey, but for key searches without more results. It resets
     * noProgressResults for this key before sending and applies the result at once with no jids
     * when the request cannot be sent.
     */
    private void searchBuddyByKeyNoProgress(@Nullable String key) {
        if (!StringUtils.isSameString(key, searchKey)) {
            return;
        }

        ZoomMessenger zoomMessenger = hostProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        SearchMgr searchMgr = hostProvider.getSearchMgr();
        if (searchMgr == null) {
            return;
        }

        noProgressResults.clear();
        noProgressResults.key = key;

        noProgressSearchReqId = searchLocalContact(searchMgr, key);
        Logger2.info(TAG, "search buddy without process dialog, mSearchByKeyNoProgressReqID: "+ noProgressSearchReqId + ", key: " + key);
        if (StringUtils.isEmptyOrNull(noProgressSearchReqId)) {
            applySearchByKeyNoProgressResult(null);
        }
    }

    /**
     * Reuses channel members already found for the current key; otherwise it shows channel
     * processing and searches the session's channel for the key.
     */
    private void searchChannelMembersIfNeeded() {
        // now we need current channel id to get channel member jid list
        List<String> jidList = channelMembersByKey.get(searchKey);
        if (CollectionUtils.isEmpty(jidList)) {
            SearchMgr searchMgr = hostProvider.getSearchMgr();
            if (searchMgr != null) {
                channelProcessingState.postValue(Boolean.TRUE);
                channelMemberSearchReqId = searchChannelMember(searchMgr, searchKey, sessionId);
            }
        } else {
            markPreselectedItems();
        }

    }

    /**
     * Returns null unless the session is a large group. It marks listed items as checked and
     * disabled when their jid is a known channel member or a member found for the current key, and
     * returns the items whose state changed. For example, an item that is checked but not disabled
     * is changed and returned, while one that is already both is left out.
     */
    @Nullable
    public Set<MMSelectContactsListItem> markPreselectedItems() {
        if (!IMSessionManager.getInstance().isLargeGroup(sessionId))
        {
            return null;
        }
        Set<MMSelectContactsListItem> preselected = new HashSet<MMSelectContactsListItem>();
        for (int i = 0; i < listAdapter.getItemCount(); ++i) {
            MMSelectContactsListItem item = listAdapter.getItem(i);
            if (item == null || item.getItemId() == null) {
                continue;
            }

            // The second half of the condition keeps items that are already checked and disabled
            // out of the returned set.
            boolean needCheckedAndDisabled = channelMemberJids.contains(item.getItemId()) && (!item.isDisabled() || !item.isChecked());
            if (needCheckedAndDisabled) {
                preselected.add(item);
                item.setIsDisabled(true);
                item.setIsChecked(true);
            }

            if (!StringUtils.isEmptyOrNull(searchKey)) {
                List<String> list = channelMembersByKey.get(searchKey);
                needCheckedAndDisabled = !CollectionUtils.isEmpty(list) && list.contains(item.getItemId()) && (!item.isDisabled() || !item.isChecked());
                if (needCheckedAndDisabled) {
                    preselected.add(item);
                    item.setIsDisabled(true);
                    item.setIsChecked(true);
                }
            }
        }
        return preselected;
    }


    /**
     * Result of queryChannelMembership. On success, with members and a matching id, it replaces
     * the known channel members, marks the list again, and asks the section adapter to redraw only
     * the items that changed.
     */
    public void onChannelMembersQueried(int result, @Nullable String reqId, @Nullable List<String> memberJids) {
        // The progress stops for the matching request whatever the answer.
        if (StringUtils.isSameString(reqId, channelQueryReqId)) {
            processingState.postValue(Boolean.FALSE);
        }
        // A failed or empty response leaves the known members as they were.
        if (result != 0) {
            return;
        }
        if (CollectionUtils.isEmpty(memberJids)) {
            return;
        }
        if (StringUtils.isEqual(reqId, channelQueryReqId)) {
            channelMemberJids.clear();
            channelMemberJids.addAll(memberJids);
            Set<MMSelectContactsListItem> preselected = markPreselectedItems();
            if (CollectionUtils.isEmpty(preselected)) {
                return;
            }
            if (sectionAdapter != null) {
                sectionAdapter.notifyItemsChanged(preselected::contains);
            }
        }
    }

    /**
     * Result of a channel member search. Without a groupId, the jids are stored under the search
     * key current at response time and the list is marked again. With a groupId, the list is
     * replaced by items for the members the messenger knows, with no size cap.
     */
    public void onChannelMemberSearchResponse(@Nullable String reqId, int result, @Nullable IMProtos.ChannelMemberSearchResponse response) {
        if (StringUtils.isSameString(reqId, channelMemberSearchReqId)) {
            channelProcessingState.postValue(Boolean.FALSE);
        }
        // Only a successful response for the latest request id is used.
        if (result == 0 && response != null && !StringUtils.isEmptyOrNull(reqId) && StringUtils.isSameString(reqId, channelMemberSearchReqId)) {
            List<IMProtos.ChannelMemberSearchResult> members = response.getMembersList();
            if (CollectionUtils.isEmpty(members)) {
                return;
            }
            ArrayList<String> memberJids = new ArrayList<>();
            for (IMProtos.ChannelMemberSearchResult member : members) {
                memberJids.add(member.getJid());
            }
            if (StringUtils.isEmptyOrNull(groupId)) {
                channelMembersByKey.put(searchKey, memberJids);
                markPreselectedItems();
            } else {
                listAdapter.clearItems();
                ZoomMessenger zoomMessenger = hostProvider.getZoomMessenger();
                if (zoomMessenger == null) {
                    return;
                }
                String abContactsId = getAbContactsId(false);
                for (String jid : memberJids) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                    if (buddy == null) {
                        continue;
                    }
                    MMSelectContactsListItem item = buildListItem(zoomMessenger, buddy, abContactsId, true, zoomMessenger.getMyself());
                    if (item != null) {
                        addSelectableItem(item, false);
                    }
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * Without a groupId, the key cache is dropped and the empty state posted before the reset.
     * With a groupId and a key that extends the old one, for example "an" then "ann", the list is
     * narrowed in place: a large group starts a channel member search, others filter again through
     * handleSearchKey, and the reset is skipped. A key that does not contain the old one, for
     * example "ann" then "an", falls through to resetState, and so does a cleared key after
     * handleSearchKey.
     */
    @Override
    protected void onSearchKeyChanged(@Nullable String key, @Nullable String oldKey) {
        if (StringUtils.isEmptyOrNull(groupId)) {
            localResults.clear();
            emptyState.postValue(Boolean.TRUE);
        } else if (!StringUtils.isEmptyOrNull(key)) {
            if (StringUtils.isEmptyOrNull(oldKey) || key.contains(oldKey)) {
                if (IMSessionManager.getInstance().isLargeGroup(groupId)) {
                    SearchMgr searchMgr = IMSessionManager.getInstance().getSearchMgr();
                    if (searchMgr != null) {
                        channelMemberSearchReqId = searchChannelMember( searchMgr, searchKey, groupId);
                        // The list is cleared and channel processing shown until
                        // onChannelMemberSearchResponse fills it from the results.
                        listAdapter.clearItems();
                        notifyDataChanged();
                        channelProcessingState.postValue(Boolean.TRUE);
                    }

                } else {
                    handleSearchKey(key);
                    notifyDataChanged();
                }
                return;
            }
        } else {
            handleSearchKey(key);
        }
        resetState();
    }

    /**
     * Response to searchBuddyByKeyV2. With more results, channel progress stops and a local search
     * follows through searchBuddyByKey; otherwise the no-progress path runs. Either follow-up is
     * dropped if key is no longer the current search key.
     */
    public void onSearchBuddyByKeyV2Response(@Nullable String reqId, @Nullable String key, int result, boolean hasMore) {
        Logger2.info(TAG, "onSearchBuddyByKeyV2Response: "+reqId+", key: "+key+", result: "+result);
        if (!StringUtils.isSameString(reqId, searchByKeyV2ReqId)) {
            return;
        }
        searchByKeyV2ReqId = null;
        if (hasMore) {
            channelProcessingState.postValue(Boolean.FALSE);
            searchBuddyByKey(key);
        } else {
            searchBuddyByKeyNoProgress(key);
        }
    }

    /**
     * Routes a local search response to the handler whose request id matches, checked in the order
     * local, no-progress, key search. A null list or empty id is ignored, while an empty list is
     * still applied.
     */
    public void onLocalSearchContactResponse(@Nullable String reqId, @Nullable List<String> buddyList) {
        if (StringUtils.isEmptyOrNull(reqId) || buddyList == null) {
            return;
        }
        Logger2.info(TAG, LogListFormatter.format(buddyList, new StringBuilder("onLocalSearchContactResponse: ").append(reqId)
                .append(", key: ").append(searchKey).append(", mLocalSearchReqID: ").append(localSearchReqId)
                .append(", mSearchByKeyNoProgressReqID: ").append(noProgressSearchReqId)
                .append(", mSearchByKeyReqID: ").append(searchByKeyReqId).append(", result: ")));

        if (StringUtils.isSameString(reqId, localSearchReqId)) {
            applyLocalContacts(buddyList);
        } else if (StringUtils.isSameString(reqId, noProgressSearchReqId)) {
            applySearchByKeyNoProgressResult(buddyList);
        } else if (StringUtils.isSameString(reqId, searchByKeyReqId)) {
            applySearchByKeyResult(buddyList);
        }
    }

    /**
     * Adds the item unless its meta info is missing or isMioBot reports true. With onTop, the item
     * goes through addItemToList instead of being appended.
     */
    protected void addSelectableItem(@NonNull MMSelectContactsListItem item, boolean onTop) {
        ZmBuddyMetaInfo buddyMetaInfo = item.getAddrBookItem();
        if (buddyMetaInfo != null && !buddyMetaInfo.isMioBot()) {
            if (onTop) {
                addItemToList(item);
            } else {
                listAdapter.addItem(item);
            }
        }
    }

    /**
     * Does nothing in this class. applyBuddySet calls it with onTop false for each buddy it
     * handles, and refreshBuddy calls it with true for each rebuilt item.
     */
    protected void onBuddyAdded(@NonNull ZoomBuddy buddy, boolean onTop) {

    }

    /**
     * Starts the messenger key search and keeps its id for onSearchBuddyByKeyV2Response; returns
     * false when no id came back.
     */
    public boolean searchBuddyByKeyV2(@NonNull ZoomMessenger zoomMessenger, @Nullable String key) {
        searchByKeyV2ReqId = zoomMessenger.searchBuddyByKeyV2(key, false);
        Logger2.info(TAG, "searchBuddyByKeyV2: "+ searchByKeyV2ReqId+", key: "+key);
        return !StringUtils.isEmptyOrNull(searchByKeyV2ReqId);
    }

    /**
     * A buddy whose email matches config.excludedEmail is always filtered. Any other buddy is
     * filtered only when there was no hit, pageId is set and is not one of my contacts, the
     * contact id is negative, and the buddy is not in localResults for the current key. A cache
     * for another key counts as absent.
     */
    @Override
    protected boolean shouldFilterBuddy(@NonNull ZoomMessenger zoomMessenger, @Nullable String pageId, @NonNull ZoomBuddy buddy, @NonNull ZmBuddyMetaInfo ainfo, boolean hasHit) {
        boolean shouldFilter = !hasHit &&
                !StringUtils.isEmptyOrNull(pageId) &&
                !zoomMessenger.isMyContact(pageId) &&
                ainfo.getContactId() < 0 &&
                ((!StringUtils.isSameString(localResults.key, searchKey)) ||
                 (localResults.getItem(buddy.getJid()) == null));
        if (!StringUtils.isSameEmail(config.excludedEmail, buddy.getEmail())) {
            return shouldFilter;
        }
        return true;
    }

    /**
     * Handles a key search with no more results. When the messenger's search data holds buddies,
     * they and the response jids are cached in noProgressResults and shown; the response jids are
     * used only in that case. Otherwise a single item is made from the key: a key item when
     * forceLoad is set and the key is valid, or, when the target passes ContactsFilter and the
     * feature gate is on, an email item for keys containing "@" or a search item for other keys.
     */
    public void applySearchByKeyNoProgressResult(@Nullable List<String> searchResult) {
        ZoomMessenger zoomMessenger = hostProvider.getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return;
        }

        noProgressSearchReqId = null;

        Set<String> buddySet = new HashSet<>();
        if (searchResult != null) {
            buddySet.addAll(searchResult);
        }

        ZoomBuddySearchData searchData = zoomMessenger.getBuddySearchData();

        // The filter target is the group when groupId is set, otherwise the session when the
        // messenger knows it, else null. isGroupOnSession records whether that target is a room or
        // a group chat.
        String targetId = this.groupId;
        boolean isGroupOnSession = false;
        if (this.groupId != null) {
            ZoomGroup group = zoomMessenger.getGroupById(groupId);
            if (group != null) {
                isGroupOnSession = group.isRoom();
            }
        } else if (this.sessionId != null) {
            ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
            if (session != null) {
                targetId = this.sessionId;
                isGroupOnSession = session.isGroup();
            }
        }

        boolean isReverseFilterRoom = ContactsFilter.isAllowed(hostProvider, targetId, isGroupOnSession, forceLoad, config.allowFlag);
        if (searchData != null && searchData.getBuddyCount() > 0) {
            String abContactsId =  this.getAbContactsId(false);

            List<String> buddies = collectSearchedBuddies(zoomMessenger, myBuddy, searchData, noProgressResults, abContactsId);
            if (buddies != null) {
                buddySet.addAll(buddies);
            }

            applyBuddySet(buddySet, zoomMessenger, myBuddy, noProgressResults, abContactsId);
        } else if (forceLoad && StringUtils.isValidSearchKey(searchKey)) {
            MMSelectContactsListItem remoteSearchItem = this.createKeyItem(searchKey);
            if (remoteSearchItem != null) {
                handleSearchResult(remoteSearchItem);
            }
            loadingState.postValue(Boolean.FALSE);
        } else if (isReverseFilterRoom && !StringUtils.isEmptyOrNull(searchKey)
                && searchKey.contains("@") && ContactsFeatureGate.INSTANCE
                .isEnabled(IMSessionManager.getInstance())) {
            // This is checked before the general search item, so any key containing "@" gets an
            // email item instead.
            MMSelectContactsListItem remoteSearchItem = this.createEmailItem(searchKey);
            if (remoteSearchItem != null) {
                handleSearchResult(remoteSearchItem);
            }
            loadingState.postValue(Boolean.FALSE);
        } else if (isReverseFilterRoom && !StringUtils.isEmptyOrNull(searchKey) && ContactsFeatureGate.INSTANCE
                .isEnabled(IMSessionManager.getInstance())) {
            // Unlike the branches above, this one does not end the loading state.
            MMSelectContactsListItem remoteSearchItem = this.createSearchItem(searchKey);
            if (remoteSearchItem != null) {
                handleSearchResult(remoteSearchItem);
            }
        }
    }

    /**
     * Rebuilds the item for a buddy already in the list and puts it back on top. Nothing happens
     * if the buddy is not listed, if the messenger, buddy or myself is missing, or, with a
     * groupId, if the buddy is not a member.
     */
    @Override
    protected void refreshBuddy(@NonNull String jid) {
        MMSelectContactsListItem item = listAdapter.findItem(jid);
        if (item == null) {
            return;
        }
        ZoomMessenger messenger = hostProvider.getZoomMessenger();
        if (messenger == null) {
            return;
        }
        ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
        if (buddy == null) {
            return;
        }
        ZoomBuddy myBuddy = messenger.getMyself();
        if (myBuddy == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(groupId)) {
            ZoomGroup group = messenger.getGroupById(groupId);
            if (group == null) {
                return;
            }
            // Only buddies that are members of the group get refreshed
            boolean isInGroup = false;
            int c = group.getBuddyCount();
            for (int i = 0; i < c; ++i) {
                ZoomBuddy groupBuddy = group.getBuddyAt(i);
                if (groupBuddy != null && StringUtils.isSameString(jid, groupBuddy.getJid())) {
                    isInGroup = true;
                    break;
                }
            }

            if (!isInGroup) {
                return;
            }
        }

        setSelectedJid(buddy.getJid(), false);

        String abContactsId =  getAbContactsId(false);
        // With a groupId, the item is built with the same flag as for group members; without one,
        // with the same flag as addAllBuddies.
        item = buildListItem(messenger, buddy, abContactsId, !TextUtils.isEmpty(groupId), myBuddy);
        if (item != null) {
            onBuddyAdded(buddy, true);
            // Without a key, the item is passed to addSelectableItem unconditionally; for example,
            // key "ANN" matches the name "Joanna" once both are lowercased.
            boolean isSearch = true;
            // With a key, the rebuilt item returns to the list, on top, only if its name or email
            // contains the key, both lowercased with the default locale.
            if (!StringUtils.isEmptyOrNull(searchKey)) {
                isSearch = false;
                Locale defaultLocale = LocaleUtils.getDefaultLocale();
                String name = item.getScreenName();
                String showEmail = item.getEmail();
                boolean nameMatched = name != null && name.toLowerCase(defaultLocale).contains(searchKey.toLowerCase(defaultLocale));
                boolean emailMatched = showEmail != null && showEmail.toLowerCase(defaultLocale).contains(searchKey.toLowerCase(defaultLocale));
                if (nameMatched || emailMatched) {
                    isSearch = true;
                }
            }
            if (isSearch) {
                addSelectableItem(item, true);
            }
        }

        // The view is notified even when the rebuilt item was not added back.
        notifyDataChanged();
    }

    /**
     * Reloads the address-book id into the field, starting a sync if needed, then runs
     * loadContacts and notifies the view.
     */
    @Override
    protected void refreshAll() {
        getAbContactsId(true);
        loadContacts();
        notifyDataChanged();
    }


    /**
     * Replaces any earlier listener.
     */
    public void setOnBlockedByIBListener(@NonNull OnBlockedByIbListener listener) {
        this.blockedByIbListener = listener;
    }

    @NonNull
    public LiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    @NonNull
    public LiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }

    /**
     * Returns true without a groupId or key; otherwise it compares the recorded count with
     * computeListCount. lastListCount is recorded only when loadContacts fills a group with no
     * key, and it is zeroed for sessions without a group.
     */
    public boolean isUpToDate() {
        if (StringUtils.isEmptyOrNull(groupId)) {
            return true;
        }
        if (StringUtils.isEmptyOrNull(searchKey)) {
            return true;
        }
        return (lastListCount == computeListCount());
    }

    /**
     * Fills the list for the current state. With a groupId, the group's members are added, then
     * either the key is applied or the count is recorded for isUpToDate. Otherwise, a shared-space
     * session gets its shared-space members. Any other session gets the first buddies when there
     * is no key, or the cached and freshly searched key results. Large groups then query or search
     * channel membership so that members can be preselected.
     */
    protected void loadContacts() {
        final ZoomMessenger messenger = hostProvider.getZoomMessenger();
        if (messenger == null) {
            return;
        }

        final ZoomBuddy myBuddy = messenger.getMyself();
        if (myBuddy == null) {
            return;
        }

        if (!StringUtils.isEmptyOrNull(groupId)) {
            addGroupMembers(messenger, myBuddy);
            if (!StringUtils.isEmptyOrNull(searchKey)) {
                handleSearchKey(searchKey);
            } else {
                lastListCount = computeListCount();
            }
            return;
        }

        lastListCount = 0;
        // sessionId is passed as addSharedSpaceMembers' groupId, which that method looks up with
        // getGroupById.
        if (ContactsGroupUtils.isSharedSpaceSession(IMSessionManager.getInstance(), sessionId)) {
            addSharedSpaceMembers(messenger, sessionId, searchKey);
            return;
        }

        boolean isLargeGroup = IMSessionManager.getInstance().isLargeGroup(sessionId);
        if (StringUtils.isEmptyOrNull(searchKey)) {
            addAllBuddies(messenger, myBuddy, isLargeGroup);
            if (isLargeGroup) {
                queryChannelMembership(messenger);
            }
        } else {
            applyLocalSearchCache(messenger, myBuddy);
            if (isLargeGroup) {
                searchChannelMembersIfNeeded();
            }
        }
    }
}
