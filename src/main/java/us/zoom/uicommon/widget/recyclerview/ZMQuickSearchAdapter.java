/*
 * Builds a RecyclerView list from three areas (headers, data and footers), each split into
 * sections that may show a label row, and keeps row positions in step as items are added, removed
 * or looked up. Row 0 holds an EmptyItem, so header rows start at 1, data rows follow the header
 * rows and footer rows follow the data rows; each area's stored row count shifts the areas after
 * it. Within an area, unsorted sections come first in insertion order and sorted sections follow
 * in key order, and a section's start row is the sum of the rows before it. Changes go straight to
 * the inner ItemAdapter or into a Transaction committed as one step.
 */
package us.zoom.uicommon.widget.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import us.zoom.proguard.BaseRecyclerViewAdapter.ViewHolder;
import us.zoom.proguard.QuickSearchItem;
import us.zoom.proguard.StringBuilderUtils;
import us.zoom.proguard.StringCompareUtils;
import us.zoom.uicommon.widget.recyclerview.TransactionListAdapter.Transaction;

/**
 * Subclasses supply the label and data views and the data item type; header and footer views and
 * types have empty defaults. While indexEnabled is true, data rows are grouped under an index key
 * taken from the first character of each section name; otherwise they are grouped under the raw
 * section name. The placeholders name groups whose name is empty or has no index character, and
 * can only be changed while the list has no rows.
 */
@SuppressLint("NewApi")
@StabilityInferred(parameters = 0)
public abstract class ZMQuickSearchAdapter<Header extends QuickSearchItem, Data extends QuickSearchItem, Footer extends QuickSearchItem> {

  private static final int HEADER_OFFSET = 1;

  /**
   * Row kinds stored in ListItem and in the high 16 bits of adapter view types; getSectionPosition
   * and getItemSectionType also use DATA, HEADER and FOOTER to name an area rather than a row
   * kind.
   */
  public static final int VIEW_TYPE_INVALID = -1;
  public static final int VIEW_TYPE_DATA = 1;
  public static final int VIEW_TYPE_LABEL = 2;
  public static final int VIEW_TYPE_HEADER = 3;
  public static final int VIEW_TYPE_FOOTER = 4;
  public static final int VIEW_TYPE_EXTRA = 5;
  public static final int VIEW_TYPE_EMPTY = 6;

  /**
   * the char of index symbol
   */
  public static final char INDEX_SYMBOL = '#';
  /**
   * the string of index symbol
   */
  public static final String INDEX_SYMBOL_TEXT = INDEX_SYMBOL + "";

  private static final String TAG = "ZMQuickSearchAdapter";

  public static final Companion Companion = new Companion(null);

  public static final int STABLE_SIZE = 8;

  private ItemClickListener<Header, Data, Footer> itemClickListener;

  /**
   * Holds the actual row list. Every insert and remove here must match the section bookkeeping
   * below, or the computed offsets point at the wrong rows.
   */
  private final ItemAdapter adapter;

  /**
   * Orders items inside sorted sections by sort key. The same order must be used when a new group
   * is sorted and when binary searching for insert and remove points, or those searches land in
   * the wrong place.
   */
  private final SortKeyComparator<QuickSearchItem> itemComparator;

  /**
   * Orders section keys in every orderedSections map and in the grouping done by addItems, so
   * sorted sections appear in the order of their keys.
   */
  private final StringComparator stringComparator;

  /**
   * One SectionArea per area; each keeps its sections and the number of adapter rows it spans,
   * labels included, which dataOffset and footerOffset add up.
   */
  private final SectionArea<Header> headerSection;
  private final SectionArea<Data> dataSection;
  private final SectionArea<Footer> footerSection;

  /**
   * Header rows start after the EmptyItem that the constructor places at row 0.
   */
  private final int headerOffset = 1;

  private boolean indexEnabled = true;

  /**
   * Decides which non-letter first characters count as index keys and maps an index character to
   * its label text. It is consulted whenever a data key or label name is built, so existing labels
   * and keys keep the old result until dispatchUpdates rebuilds them.
   */
  private SectionIndexer sectionIndexer = SectionIndexer.Companion.getDefault();

  /**
   * Read only by setDataList when it commits its transaction.
   */
  private boolean animateChanges = true;

  /**
   * Label text for a header section whose name is null or empty; footerPlaceholder plays the same
   * part for footers.
   */
  private String headerPlaceholder = "";

  private String footerPlaceholder = "";

  /**
   * Label text for data items whose index key is the '#' symbol, or whose index character the
   * section indexer gives no name for, or whose name is empty while indexing is off.
   */
  private String dataPlaceholder = INDEX_SYMBOL_TEXT;

  /**
   * Inserts the EmptyItem directly into the adapter before any other row, so an empty list reports
   * one row and hasItems has to look for more than one.
   */
  public ZMQuickSearchAdapter(Context context) {
    this.adapter = new ItemAdapter(context);

    itemComparator = new SortKeyComparator<>();

    stringComparator = new StringComparator();
    this.headerSection = new SectionArea<>(new ArrayList<>(), new TreeMap<>(stringComparator), SectionType.HEADER, 0);
    this.dataSection = new SectionArea<>(new ArrayList<>(), new TreeMap<>(stringComparator), SectionType.DATA, 0);
    this.footerSection = new SectionArea<>(new ArrayList<>(), new TreeMap<>(stringComparator), SectionType.FOOTER, 0);
    dispatchInsertItem(0, new EmptyItem(), null);
  }

  protected final Context getContext() {
    return this.adapter.getContext();
  }

  /**
   * Drops all three areas and removes every row from position 1 on, keeping the EmptyItem at row
   * 0; subclasses that override this must call this version.
   */
  @CallSuper
  public void clear() {
    clearAll(null);
  }

  /**
   * Single adds and removes change the adapter at once, with no transaction. The data and footer
   * variants compute their offset at call time, since that offset moves as earlier areas grow or
   * shrink.
   */
  public final void addHeader(Header item) {
    addItem(item, this.headerSection, this.headerOffset, null);
  }

  public final void removeHeader(Header item) {
    removeItem(item, this.headerSection, this.headerOffset, null);
  }

  public final void addData(Data item) {
    addItem(item, this.dataSection, dataOffset(), null);
  }

  public final void removeData(Data item) {
    removeItem(item, this.dataSection, dataOffset(), null);
  }

  public final void addFooter(Footer item) {
    addItem(item, this.footerSection, footerOffset(), null);
  }

  public final void removeFooter(Footer item) {
    removeItem(item, this.footerSection, footerOffset(), null);
  }

  /**
   * Replaces the header area: the old rows are removed before the new ones are added, as two
   * separate adapter updates rather than one transaction.
   */
  public final void setHeaderList(List<? extends Header> list) {
    flushHeader(null);
    addHeaders(list, null);
  }

  public final void setFooterList(List<? extends Footer> list) {
    flushFooter(null);
    addFooters(list, null);
  }

  public static void setDataList$default(ZMQuickSearchAdapter adapter, List list, Runnable runnable, int mask, Object obj) {
    if (obj != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setDataList");
    }
    // Bit 2 of mask means the runnable argument was omitted, so null is passed.
    adapter.setDataList(list, (mask & 2) != 0 ? null : runnable);
  }

  public final void addDataList(List<? extends Data> list) {
    addDataItems(list, null);
  }

  /**
   * Runs the flush and the additions inside one transaction, so the adapter sees a single change.
   * The runnable goes to commit together with the current animateChanges value.
   */
  public final void setDataList(List<? extends Data> list, Runnable runnable) {
    Transaction<ListItem> transaction = this.adapter.beginTransaction();
    flushData(transaction);
    addDataItems(list, transaction);
    transaction.commit(runnable, this.animateChanges);
  }

  public final void flushDataSection() {
    flushData(null);
  }

  public final void flushHeaderSection() {
    flushHeader(null);
  }

  public final void flushFooterSection() {
    flushFooter(null);
  }

  /**
   * Row 0 is always the EmptyItem, so the list holds real rows only when it has more than one row.
   */
  public final boolean hasItems() {
    return getItemCount() > 1;
  }

  public final boolean getAnimateChanges() {
    return this.animateChanges;
  }

  public final void setAnimateChanges(boolean animateChanges) {
    this.animateChanges = animateChanges;
  }

  public final boolean getIndexEnabled() {
    return this.indexEnabled;
  }

  public final void setIndexEnabled(boolean indexEnabled) {
    this.indexEnabled = indexEnabled;
  }

  public final SectionIndexer getSectionIndexer() {
    return this.sectionIndexer;
  }

  public final void setSectionIndexer(SectionIndexer sectionIndexer) {
    this.sectionIndexer = sectionIndexer;
  }

  public final ItemClickListener<Header, Data, Footer> getItemClickListener() {
    return this.itemClickListener;
  }

  public final void setOnItemClickListener(ItemClickListener<Header, Data, Footer> listener) {
    this.itemClickListener = listener;
  }

  public final RecyclerView.Adapter<ViewHolder> getAdapter() {
    return this.adapter;
  }

  public final void setHasStableIds(boolean hasStableIds) {
    this.adapter.setHasStableIds(hasStableIds);
  }

  /**
   * Counts items only and leaves out label rows, unlike SectionArea.getCount. With two labelled
   * sections of 3 and 2 items, this returns 5 while the area spans 7 rows.
   */
  public final int getHeaderCount() {
    return this.headerSection.getTotalItemCount();
  }

  public final int getDataCount() {
    return this.dataSection.getTotalItemCount();
  }

  public final int getFooterCount() {
    return this.footerSection.getTotalItemCount();
  }

  public final int getItemCount() {
    return this.adapter.getItemCount();
  }

  /**
   * For a label row this returns its SectionLabel, for row 0 it returns null, and otherwise it
   * returns the row's QuickSearchItem.
   */
  public final Object getItemData(int i) {
    ListItem item = getItem(i);
    if (item != null) {
      return item.getData();
    }
    return null;
  }

  public final ListItem getItem(int i) {
    return this.adapter.getItem(i);
  }

  /**
   * Reports which area a row falls in, not what kind of row it is, so a label inside the data area
   * gives VIEW_TYPE_DATA. Example: with 2 header rows and 4 data rows, rows 1 to 2 are header, 3
   * to 6 are data, and 7 onward are footer up to the last row. Row 0 and rows past the end give
   * VIEW_TYPE_INVALID.
   */
  public final int getItemSectionType(int i) {
    if (i >= this.headerOffset && i < dataOffset()) {
      return VIEW_TYPE_HEADER;
    }
    if (i >= dataOffset() && i < footerOffset()) {
      return VIEW_TYPE_DATA;
    }
    if (i < footerOffset() || i >= getItemCount()) {
      return VIEW_TYPE_INVALID;
    }
    return VIEW_TYPE_FOOTER;
  }

  public final String getHeaderPlaceholder() {
    return this.headerPlaceholder;
  }

  /**
   * Setting the same value does nothing. Any other value is rejected once rows exist, since label
   * names already built from the old placeholder would not change with it; the footer and data
   * setters follow the same rule.
   */
  public final void setHeaderPlaceholder(String placeholder) {
    if (Intrinsics.areEqual(placeholder, this.headerPlaceholder)) {
      return;
    }
    if (hasItems()) {
      throw new IllegalStateException("You should always call this before adding any data into the list");
    }
    this.headerPlaceholder = placeholder;
  }

  public final String getFooterPlaceholder() {
    return this.footerPlaceholder;
  }

  public final void setFooterPlaceholder(String placeholder) {
    if (Intrinsics.areEqual(placeholder, this.footerPlaceholder)) {
      return;
    }
    if (hasItems()) {
      throw new IllegalStateException("You should always call this before adding any data into the list");
    }
    this.footerPlaceholder = placeholder;
  }

  public final String getDataPlaceholder() {
    return this.dataPlaceholder;
  }

  public final void setDataPlaceholder(String placeholder) {
    if (Intrinsics.areEqual(placeholder, this.dataPlaceholder)) {
      return;
    }
    if (hasItems()) {
      throw new IllegalStateException("You should always call this before adding any data into the list");
    }
    this.dataPlaceholder = placeholder;
  }

  /**
   * Resets the bookkeeping first, then removes rows from 1 to the end using the adapter's current
   * size. The EmptyItem survives, and the removal does not depend on the counts that were just
   * cleared.
   */
  private final void clearAll(Transaction<ListItem> transaction) {
    this.headerSection.clear();
    this.footerSection.clear();
    this.dataSection.clear();
    removeAllItems(transaction);
  }

  /**
   * The rows are removed before the section is cleared because the range comes from the area's
   * count. Clearing the header count then moves dataOffset and footerOffset back by the same
   * amount.
   */
  private final void flushHeader(Transaction<ListItem> transaction) {
    if (this.headerSection.isEmpty()) {
      return;
    }
    dispatchRemove(this.headerOffset, this.headerSection.getCount(), transaction);
    this.headerSection.clear();
  }

  private final void flushFooter(Transaction<ListItem> transaction) {
    if (this.footerSection.isEmpty()) {
      return;
    }
    dispatchRemove(footerOffset(), this.footerSection.getCount(), transaction);
    this.footerSection.clear();
  }

  /**
   * dataOffset is taken while the header count is unchanged, and the data count is read before
   * clear resets it. An area whose count is zero is left alone.
   */
  private final void flushData(Transaction<ListItem> transaction) {
    if (this.dataSection.isEmpty()) {
      return;
    }
    dispatchRemove(dataOffset(), this.dataSection.getCount(), transaction);
    this.dataSection.clear();
  }

  /**
   * Removes getItemCount() minus 1 rows starting at row 1, which leaves only the EmptyItem.
   */
  private final void removeAllItems(Transaction<ListItem> transaction) {
    dispatchRemove(this.headerOffset, getItemCount() - this.headerOffset, transaction);
  }

  private final void addHeaders(List<? extends Header> list, Transaction<ListItem> transaction) {
    addItems(list, this.headerSection, this.headerOffset, transaction);
  }

  private final void addFooters(List<? extends Footer> list, Transaction<ListItem> transaction) {
    addItems(list, this.footerSection, footerOffset(), transaction);
  }

  private final void addDataItems(List<? extends Data> list, Transaction<ListItem> transaction) {
    addItems(list, this.dataSection, dataOffset(), transaction);
  }

  /**
   * Adds a batch grouped by section key, so each group becomes one insert. Items whose section
   * sort mode is neither SORT_NONE nor SORT_DEFAULT are skipped. Unsorted groups go in first in
   * first-seen order, then sorted groups in key order, and after each group the area count grows
   * by the rows that group added. An empty list returns without touching the adapter.
   */
  @SuppressLint("NotifyDataSetChanged")
  private final <T extends QuickSearchItem> void addItems(List<? extends T> list, SectionArea<T> sectionArea, int offset, Transaction<ListItem> transaction) {
    if (list.isEmpty()) {
      return;
    }
    // Items are grouped by section key; unsorted sections keep insertion order, sorted ones use the key order
    Map<String, Pair<String, ArrayList<T>>> normalGroups = new LinkedHashMap<>();
    Map<String, Pair<String, ArrayList<T>>> orderedGroups = new TreeMap<>(this.stringComparator);
    // The display name and the key both come from the item's section name. Items that share a key
    // share a group, and the group keeps the display name of its first item.
    for (T item : list) {
      String sectionName = getDisplaySectionName(item.getSectionName(), sectionArea.getSectionType());
      String sectionKey = getSectionKey(item.getSectionName(), sectionArea.getSectionType());
      SortMode sectionSortMode = item.getSectionSortMode();
      Pair<String, ArrayList<T>> group;
      if (sectionSortMode == SortMode.SORT_NONE) {
        group = normalGroups.get(sectionKey);
        if (group == null) {
          group = TuplesKt.to(sectionName, new ArrayList<T>());
          normalGroups.put(sectionKey, group);
        }
      } else if (sectionSortMode == SortMode.SORT_DEFAULT) {
        group = orderedGroups.get(sectionKey);
        if (group == null) {
          group = TuplesKt.to(sectionName, new ArrayList<T>());
          orderedGroups.put(sectionKey, group);
        }
      } else {
        continue;
      }
      group.getSecond().add(item);
    }
    // Inserts one group. When the group's first item uses SORT_DEFAULT, the group is sorted with
    // itemComparator first; a new section copies its items in the given order, and later binary
    // searches rely on that order. The first item's section sort mode decides where the section
    // lives, and the return value is the number of rows added.
    final class AddItemsAction implements Function2<String, Pair<String, ArrayList<T>>, Integer> {
      private final SectionArea<T> area;
      private final int sectionOffset;
      private final Transaction<ListItem> sectionTransaction;

      AddItemsAction(SectionArea<T> area, int sectionOffset, Transaction<ListItem> sectionTransaction) {
        this.area = area;
        this.sectionOffset = sectionOffset;
        this.sectionTransaction = sectionTransaction;
      }

      @Override
      public Integer invoke(String sectKey, Pair<String, ArrayList<T>> entry) {
        String sectName = entry.getFirst();
        ArrayList<T> sectList = entry.getSecond();
        if (sectList.get(0).getSortMode() == SortMode.SORT_DEFAULT) {
          CollectionsKt.sortWith(sectList, itemComparator);
        }
        SortMode sectionSortMode = sectList.get(0).getSectionSortMode();
        return insertIntoSection(sectKey, sectionSortMode, area.getNormalSections(), area.getOrderedSections(), sectionOffset,
            () -> new Section<>(sectName, sectKey, sectList),
            (exist, position, isNew) -> insertItemsIntoSection(sectList, exist, sectName, sectKey,
                area.getSectionType().getViewType(), position, isNew, sectionTransaction));
      }
    }

    AddItemsAction addItemsAction = new AddItemsAction(sectionArea, offset, transaction);
    for (Map.Entry<String, Pair<String, ArrayList<T>>> entry : normalGroups.entrySet()) {
      int count = sectionArea.getCount();
      sectionArea.setCount(addItemsAction.invoke(entry.getKey(), entry.getValue()) + count);
    }
    for (Map.Entry<String, Pair<String, ArrayList<T>>> entry : orderedGroups.entrySet()) {
      int count = sectionArea.getCount();
      sectionArea.setCount(addItemsAction.invoke(entry.getKey(), entry.getValue()) + count);
    }
  }

  /**
   * Returns the rows added. For a new section, whose items the Section constructor already holds,
   * it emits the label when the section shows one and then every item, all starting at the
   * section's first row. An existing unsorted section gets the rows after its current last item.
   * In a sorted section each item is binary searched into place and inserted one at a time, so
   * earlier items in the batch shift the positions of later ones correctly.
   */
  @SuppressLint("NotifyDataSetChanged")
  private final <T extends QuickSearchItem> int insertItemsIntoSection(List<T> list, Section<T> section, String sectionName, String sectionKey, int viewType, int position, boolean isNew, Transaction<ListItem> transaction) {
    ArrayList<ListItem> items = new ArrayList<>();
    if (isNew) {
      if (section.isShowHeader()) {
        items.add(new LabelItem(sectionName, viewType, sectionKey));
      }
      for (T item : list) {
        items.add(new DataItem<>(viewType, sectionName, item));
      }
      dispatchInsertItems(position, items, transaction);
      return items.size();
    }
    // insertAt is read before the items are appended. Example: a section at row 10 with a label
    // and 3 items gets the new rows from row 14.
    if (list.get(0).getSortMode() == SortMode.SORT_NONE) {
      int start = position + (section.isShowHeader() ? 1 : 0);
      int insertAt = section.getItems().size() + start;
      for (T item : list) {
        items.add(new DataItem<>(viewType, sectionName, item));
      }
      section.getItems().addAll(list);
      dispatchInsertItems(insertAt, items, transaction);
    } else {
      int start = position + (section.isShowHeader() ? 1 : 0);
      for (T item : list) {
        // A negative result encodes the insertion point as -(point)-1, and on a hit the new item
        // goes before the item with the equal key. Example: a section at row 5 with a label
        // holding keys a and c; adding b gives -2, index 1, row 5+1+1 = 7.
        int index = CollectionsKt.binarySearch(section.getItems(), item, this.itemComparator, 0, section.getItems().size());
        if (index < 0) {
          index = -index - 1;
        }
        section.getItems().add(index, item);
        dispatchInsertItem(index + start, new DataItem<>(viewType, sectionName, item), transaction);
      }
    }
    return list.size();
  }

  /**
   * Single-item version of insertItemsIntoSection. A new section already contains the item through
   * its constructor, so only its rows are emitted, and it returns 2 with a label or 1 without. For
   * an existing section the item is appended when unsorted or placed by binary search when sorted,
   * at row position + index, plus 1 if the section shows a label.
   */
  private final <T extends QuickSearchItem> int insertItemIntoSection(T item, Section<T> section, String sectionName, String sectionKey, int viewType, int position, boolean isNew, Transaction<ListItem> transaction) {
    DataItem<T> dataItem = new DataItem<>(viewType, sectionName, item);
    if (isNew) {
      int end;
      if (section.isShowHeader()) {
        dispatchInsertItems(position, CollectionsKt.listOf(new ListItem[]{new LabelItem(sectionName, viewType, sectionKey), dataItem}), transaction);
        end = position + 1 + 1;
      } else {
        end = position + 1;
        dispatchInsertItem(position, dataItem, transaction);
      }
      return end - position;
    }
    int size;
    if (item.getSortMode() == SortMode.SORT_NONE) {
      size = section.getItems().size();
    } else {
      size = CollectionsKt.binarySearch(section.getItems(), item, this.itemComparator, 0, section.getItems().size());
      if (size < 0) {
        size = -size - 1;
      }
    }
    section.getItems().add(size, item);
    dispatchInsertItem(size + position + (section.isShowHeader() ? 1 : 0), dataItem, transaction);
    return 1;
  }

  /**
   * Finds or creates the item's section through insertIntoSection, then adds the inserted rows to
   * the area count so that later areas shift down.
   */
  private final <T extends QuickSearchItem> void addItem(T item, SectionArea<T> sectionArea, int offset, Transaction<ListItem> transaction) {
    final String displaySectionName = getDisplaySectionName(item.getSectionName(), sectionArea.getSectionType());
    final String sectionKey = getSectionKey(item.getSectionName(), sectionArea.getSectionType());
    int count = sectionArea.getCount();
    SortMode sectionSortMode = item.getSectionSortMode();
    sectionArea.setCount(count + insertIntoSection(sectionKey, sectionSortMode, sectionArea.getNormalSections(), sectionArea.getOrderedSections(), offset,
        () -> new Section<>(displaySectionName, sectionKey, item),
        (section, position, isNew) -> insertItemIntoSection(item, section, displaySectionName, sectionKey,
            sectionArea.getSectionType().getViewType(), position, isNew, transaction)));
  }

  /**
   * Each dispatch method sends the change straight to the adapter when no transaction is given, or
   * records it in the transaction to be applied on commit. Callers pass the same transaction
   * through a whole batch.
   */
  private final void dispatchInsertItems(int i, List<? extends ListItem> list, Transaction<ListItem> transaction) {
    if (transaction == null) {
      this.adapter.insertAll(i, list);
    } else {
      transaction.insertAll(i, list);
    }
  }

  private final void dispatchInsertItem(int i, ListItem listItem, Transaction<ListItem> transaction) {
    if (transaction == null) {
      this.adapter.insert(i, new ListItem[]{listItem});
    } else {
      transaction.insert(i, listItem);
    }
  }

  private final void dispatchRemove(int position, int count, Transaction<ListItem> transaction) {
    if (transaction == null) {
      this.adapter.removeRange(position, count);
    } else {
      transaction.removeRange(position, count);
    }
  }

  /**
   * Works out the row where the item's section starts. For an unsorted section it sums the rows of
   * the unsorted sections before it; for a sorted one it sums all unsorted rows plus the sorted
   * sections whose keys come earlier. The section is dropped from the area only when more than one
   * row went, which happens when its last item left together with its label. A missing section or
   * item removes nothing.
   */
  private final <T extends QuickSearchItem> void removeItem(T item, SectionArea<T> sectionArea, int offset, Transaction<ListItem> transaction) {
    String sectionKey = getSectionKey(item.getSectionName(), sectionArea.getSectionType());
    SortMode sectionSortMode = item.getSectionSortMode();
    int removed = 0;
    Section<T> section = null;
    if (sectionSortMode == SortMode.SORT_NONE) {
      for (Section<T> exist : sectionArea.getNormalSections()) {
        if (Intrinsics.areEqual(exist.getKey(), sectionKey)) {
          section = exist;
          break;
        }
        offset += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
      removed = removeItemFromSection(item, section, offset, transaction);
      if (removed > 1) {
        sectionArea.getNormalSections().remove(section);
      }
    } else if (sectionSortMode == SortMode.SORT_DEFAULT) {
      for (Section<T> exist : sectionArea.getNormalSections()) {
        removed += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
      int position = offset + removed;
      for (Map.Entry<String, Section<T>> entry : sectionArea.getOrderedSections().entrySet()) {
        Section<T> value = entry.getValue();
        if (Intrinsics.areEqual(entry.getKey(), sectionKey)) {
          section = value;
          break;
        }
        position += value.getItems().size() + (value.isShowHeader() ? 1 : 0);
      }
      removed = removeItemFromSection(item, section, position, transaction);
      if (removed > 1) {
        sectionArea.getOrderedSections().remove(sectionKey);
      }
    }
    sectionArea.setCount(sectionArea.getCount() - removed);
  }

  /**
   * Returns the number of rows removed: 0 if the section or item is absent, 2 when the last item
   * goes together with its label, and 1 otherwise. Callers use a result above 1 to drop the
   * section. Unsorted items are found with equals; sorted items are found by binary search on the
   * sort key, so the section must be kept sorted, and then with equals if another item shares that
   * key.
   */
  private final <T extends QuickSearchItem> int removeItemFromSection(T item, Section<T> section, int position, Transaction<ListItem> transaction) {
    if (section == null) {
      return 0;
    }
    int index;
    if (item.getSortMode() == SortMode.SORT_NONE) {
      index = section.getItems().indexOf(item);
    } else {
      index = CollectionsKt.binarySearch(section.getItems(), item, this.itemComparator, 0, section.getItems().size());
      // The search may hit another item with the same sort key, so the item itself is looked up.
      if (index >= 0 && !Intrinsics.areEqual(section.getItems().get(index), item)) {
        index = section.getItems().indexOf(item);
      }
    }
    if (index < 0) {
      return 0;
    }
    section.getItems().remove(item);
    // The label is counted from the item's own showSectionHeader flag. When the section becomes
    // empty, position stays at the section start so the label and item go together. Otherwise
    // position moves to the item's row: start 4 with a label and index 2 gives row 7.
    int showSectionHeader = item.showSectionHeader() ? 1 : 0;
    int count = 1;
    if (section.getItems().isEmpty()) {
      // the whole section goes, together with its label
      if (showSectionHeader != 0) {
        count = 2;
      }
    } else {
      position = position + index + showSectionHeader;
    }
    dispatchRemove(position, count, transaction);
    return count;
  }

  /**
   * Each of these returns the adapter row of an item found by equals, or -1 when its section or
   * the item is absent.
   */
  public final int findHeaderPosition(Header header) {
    return findItemPosition(header, this.headerSection, this.headerOffset);
  }

  public final int findFooterPosition(Footer footer) {
    return findItemPosition(footer, this.footerSection, footerOffset());
  }

  public final int findDataPosition(Data data) {
    return findItemPosition(data, this.dataSection, dataOffset());
  }

  /**
   * Adds the start row of the item's section, the item's index, and 1 for a label; a sorted
   * section is searched only when its key is present. Example: data offset 3, an earlier unsorted
   * labelled section of 2 items, and the item third in its own labelled section gives 3+3+2+1 = 9.
   */
  private final <T extends QuickSearchItem> int findItemPosition(T item, SectionArea<T> sectionArea, int offset) {
    String sectionKey = getSectionKey(item.getSectionName(), sectionArea.getSectionType());
    SortMode sectionSortMode = item.getSectionSortMode();
    int result = -1;
    Section<T> section = null;
    if (sectionSortMode == SortMode.SORT_NONE) {
      for (Section<T> exist : sectionArea.getNormalSections()) {
        if (Intrinsics.areEqual(exist.getKey(), sectionKey)) {
          section = exist;
          break;
        }
        offset += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
    } else if (sectionSortMode == SortMode.SORT_DEFAULT) {
      int normalCount = 0;
      for (Section<T> exist : sectionArea.getNormalSections()) {
        normalCount += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
      offset += normalCount;
      if (sectionArea.getOrderedSections().get(sectionKey) != null) {
        for (Map.Entry<String, Section<T>> entry : sectionArea.getOrderedSections().entrySet()) {
          Section<T> value = entry.getValue();
          if (Intrinsics.areEqual(entry.getKey(), sectionKey)) {
            section = value;
            break;
          }
          offset += value.getItems().size() + (value.isShowHeader() ? 1 : 0);
        }
      }
    }
    if (section != null) {
      int indexOf = section.getItems().indexOf(item);
      if (indexOf >= 0) {
        result = offset + indexOf + (section.isShowHeader() ? 1 : 0);
      }
    }
    return result;
  }

  /**
   * Returns a section and its row relative to the start of the area. An unsorted section must
   * match the key exactly. Among sorted sections, the first one whose key compares at or after the
   * given key is returned, so an absent key yields the next sorted section. The pair's first
   * element is null when nothing matches.
   */
  private final <T extends QuickSearchItem> Pair<Section<T>, Integer> findSection(String sectionKey, SectionArea<T> sectionArea) {
    int position = 0;
    for (Section<T> section : sectionArea.getNormalSections()) {
      if (Intrinsics.areEqual(section.getKey(), sectionKey)) {
        return TuplesKt.to(section, position);
      }
      position += section.getItems().size() + (section.isShowHeader() ? 1 : 0);
    }
    Section<T> found = null;
    for (Map.Entry<String, Section<T>> entry : sectionArea.getOrderedSections().entrySet()) {
      Section<T> section = entry.getValue();
      if (this.stringComparator.compare(section.getKey(), sectionKey) >= 0) {
        found = section;
        break;
      }
      position += section.getItems().size() + (section.isShowHeader() ? 1 : 0);
    }
    return TuplesKt.to(found, position);
  }

  /**
   * Takes VIEW_TYPE_DATA, VIEW_TYPE_HEADER or VIEW_TYPE_FOOTER and returns the absolute row of the
   * section that findSection picks, or -1 for any other type or when nothing matches. For data
   * with indexing on, the key is the one-character index string such as B, not the display name.
   */
  public final int getSectionPosition(String sectKey, int sectionType) {
    SectionArea<?> sectionArea;
    int offset;
    if (sectionType == VIEW_TYPE_DATA) {
      sectionArea = this.dataSection;
      offset = dataOffset();
    } else if (sectionType == VIEW_TYPE_HEADER) {
      sectionArea = this.headerSection;
      offset = this.headerOffset;
    } else if (sectionType == VIEW_TYPE_FOOTER) {
      sectionArea = this.footerSection;
      offset = footerOffset();
    } else {
      return -1;
    }
    Pair<? extends Section<?>, Integer> found = findSection(sectKey, sectionArea);
    if (found.getFirst() != null) {
      return offset + found.getSecond();
    }
    return -1;
  }

  /**
   * Visits every row of the data area; label rows hold a SectionLabel and fail the instanceof
   * test, so they are skipped. When the action returns true, that row is redrawn through
   * notifyItemChanged.
   */
  public final void forEachDataItem(Function1<? super Data, Boolean> action) {
    int dataOffset = dataOffset();
    int footerOffset = footerOffset();
    for (int i = dataOffset; i < footerOffset; i++) {
      ListItem item = getItem(i);
      Object itemData = item != null ? item.getData() : null;
      QuickSearchItem data = itemData instanceof QuickSearchItem ? (QuickSearchItem) itemData : null;
      if (data != null && action.invoke((Data) data)) {
        this.adapter.notifyItemChanged(i);
      }
    }
  }

  /**
   * Scans data rows in order and returns the first item that satisfies the condition, together
   * with its absolute row. Returns null when no item does.
   */
  public final FindResult<Data> findDataItem(Function1<? super Data, Boolean> condition) {
    int position = dataOffset();
    int footerOffset = footerOffset();
    QuickSearchItem data;
    while (true) {
      data = null;
      if (position >= footerOffset) {
        return null;
      }
      ListItem item = getItem(position);
      Object itemData = item != null ? item.getData() : null;
      if (itemData instanceof QuickSearchItem) {
        data = (QuickSearchItem) itemData;
      }
      if (data != null && condition.invoke((Data) data)) {
        break;
      }
      position++;
    }
    return new FindResult<>(position, (Data) data);
  }

  /**
   * Searches rows in every area by equals and redraws only the first match; nothing happens if no
   * row matches.
   */
  public final void notifyItemChanged(QuickSearchItem item) {
    int itemCount = getItemCount();
    for (int i = 0; i < itemCount; i++) {
      ListItem listItem = getItem(i);
      Object itemData = listItem != null ? listItem.getData() : null;
      QuickSearchItem data = itemData instanceof QuickSearchItem ? (QuickSearchItem) itemData : null;
      if (data != null && Intrinsics.areEqual(data, item)) {
        this.adapter.notifyItemChanged(i);
        return;
      }
    }
  }

  public final void notifyItemChangedAt(int i) {
    if (i >= 0 && i < getItemCount()) {
      this.adapter.notifyItemChanged(i);
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  protected final void notifyDataChanged() {
    this.adapter.notifyDataSetChanged();
  }

  public final void refresh() {
    notifyDataChanged();
  }

  /**
   * Rebuilds the whole list from the current section contents in one transaction. Names and keys
   * are recomputed with the present placeholders, indexer and indexEnabled setting. The item lists
   * are collected before clearAll resets the areas, and they are re-added in area order: headers,
   * then data, then footers.
   */
  public final void dispatchUpdates() {
    if (getItemCount() <= 0) {
      return;
    }
    List<List<Header>> headerLists = this.headerSection.getAllItemLists();
    List<List<Data>> dataLists = this.dataSection.getAllItemLists();
    List<List<Footer>> footerLists = this.footerSection.getAllItemLists();
    Transaction<ListItem> transaction = this.adapter.beginTransaction();
    clearAll(transaction);
    for (List<Header> list : headerLists) {
      addHeaders(list, transaction);
    }
    for (List<Data> list : dataLists) {
      addDataItems(list, transaction);
    }
    for (List<Footer> list : footerLists) {
      addFooters(list, transaction);
    }
    Transaction.commit$default(transaction, null, false, 3, null);
  }

  /**
   * Looks up the row at click time through the holder's binding adapter position and routes it by
   * the section type decoded when the holder was created. Labels from every area go to
   * onLabelClick. Nothing happens without a listener or a row, and other types, such as the empty
   * row, are ignored.
   */
  private final void handleItemClick(ViewHolder holder, int sectionType, View view) {
    ItemClickListener<Header, Data, Footer> itemClickListener = this.itemClickListener;
    if (itemClickListener == null) {
      return;
    }
    int bindingAdapterPosition = holder.getBindingAdapterPosition();
    ListItem item = this.adapter.getItem(bindingAdapterPosition);
    if (item == null) {
      return;
    }
    if (sectionType == VIEW_TYPE_DATA) {
      itemClickListener.onDataItemClick(holder, view, bindingAdapterPosition, (Data) item.getData());
    } else if (sectionType == VIEW_TYPE_LABEL) {
      itemClickListener.onLabelClick(holder, view, bindingAdapterPosition, (SectionLabel) item.getData());
    } else if (sectionType == VIEW_TYPE_HEADER) {
      itemClickListener.onHeaderClick(holder, view, bindingAdapterPosition, (Header) item.getData());
    } else if (sectionType == VIEW_TYPE_FOOTER) {
      itemClickListener.onFooterClick(holder, view, bindingAdapterPosition, (Footer) item.getData());
    }
  }

  /**
   * Uses the same routing as handleItemClick. The result tells the view whether the long click was
   * consumed; false is returned when there is no listener, no row, or no matching type.
   */
  private final boolean handleItemLongClick(ViewHolder holder, int sectionType, View view) {
    ItemClickListener<Header, Data, Footer> itemClickListener = this.itemClickListener;
    if (itemClickListener == null) {
      return false;
    }
    int bindingAdapterPosition = holder.getBindingAdapterPosition();
    ListItem item = this.adapter.getItem(bindingAdapterPosition);
    if (item == null) {
      return false;
    }
    if (sectionType == VIEW_TYPE_DATA) {
      return itemClickListener.onDataItemLongClick(holder, view, bindingAdapterPosition, (Data) item.getData());
    } else if (sectionType == VIEW_TYPE_LABEL) {
      return itemClickListener.onLabelLongClick(holder, view, bindingAdapterPosition, (SectionLabel) item.getData());
    } else if (sectionType == VIEW_TYPE_HEADER) {
      return itemClickListener.onHeaderLongClick(holder, view, bindingAdapterPosition, (Header) item.getData());
    } else if (sectionType == VIEW_TYPE_FOOTER) {
      return itemClickListener.onFooterLongClick(holder, view, bindingAdapterPosition, (Footer) item.getData());
    }
    return false;
  }

  // The view type carries the section type in the upper 16 bits and the subclass item type in the lower ones
  private final int computeViewType(int i) {
    // Row 0 is always the empty type. The subclass item type must fit in 0 to 65535 so that
    // createViewHolder can split it back out; a data row with item type 3 gives (1 << 16) ^ 3 =
    // 65539. A row with null data gives 0, which decodes to section type 0 and a bare View.
    if (i < 1) {
      return VIEW_TYPE_EMPTY;
    }
    ListItem item = this.adapter.getItem(i);
    if (item == null) {
      return 0;
    }
    int itemType = 0;
    int viewType = item.getViewType();
    if (viewType == VIEW_TYPE_DATA) {
      Object data = item.getData();
      if (data == null) {
        return 0;
      }
      itemType = getDataItemType((Data) data, i);
    } else if (viewType == VIEW_TYPE_LABEL) {
      itemType = getLabelItemType((SectionLabel) item.getData(), i);
    } else if (viewType == VIEW_TYPE_HEADER) {
      Object data = item.getData();
      if (data == null) {
        return 0;
      }
      itemType = getHeaderItemType((Header) data, i);
    } else if (viewType == VIEW_TYPE_FOOTER) {
      Object data = item.getData();
      if (data == null) {
        return 0;
      }
      itemType = getFooterItemType((Footer) data, i);
    }
    return item.getViewType() << 16 ^ itemType;
  }

  /**
   * Splits the view type into a section type (high bits) and an item type (low 16 bits) and calls
   * the matching factory. Section types outside the four known ones, including the empty row's 6,
   * which decodes to 0, get a bare View. The click listeners capture the decoded section type.
   */
  private final ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
    if (i == VIEW_TYPE_INVALID) {
      throw new IllegalStateException("invalid view type");
    }
    int sectionType = i >> 16;
    int itemType = i & 65535;
    ViewHolder holder = sectionType != VIEW_TYPE_DATA ? sectionType != VIEW_TYPE_LABEL ? sectionType != VIEW_TYPE_HEADER ? sectionType != VIEW_TYPE_FOOTER ? new ViewHolder(new View(getContext())) : createFooterViewHolder(viewGroup, itemType) : createHeaderViewHolder(viewGroup, itemType) : createLabelViewHolder(viewGroup, itemType) : createDataViewHolder(viewGroup, itemType);
    holder.itemView.setOnClickListener(view -> handleItemClick(holder, sectionType, view));
    holder.itemView.setOnLongClickListener(view -> handleItemLongClick(holder, sectionType, view));
    return holder;
  }

  /**
   * Row 0 and rows with null data stay unbound; label rows always carry a SectionLabel, so they
   * need no null check.
   */
  private final void bindItemViewHolder(ViewHolder holder, int i) {
    if (i < 1) {
      return;
    }
    ListItem item = this.adapter.getItem(i);
    if (item == null) {
      return;
    }
    int viewType = item.getViewType();
    if (viewType == VIEW_TYPE_DATA) {
      Object data = item.getData();
      if (data == null) {
        return;
      }
      bindDataViewHolder(holder, i, (Data) data);
    } else if (viewType == VIEW_TYPE_LABEL) {
      bindLabelViewHolder(holder, i, (SectionLabel) item.getData());
    } else if (viewType == VIEW_TYPE_HEADER) {
      Object data = item.getData();
      if (data == null) {
        return;
      }
      bindHeaderViewHolder(holder, i, (Header) data);
    } else if (viewType == VIEW_TYPE_FOOTER) {
      Object data = item.getData();
      if (data == null) {
        return;
      }
      bindFooterViewHolder(holder, i, (Footer) data);
    }
  }

  /**
   * Shared by single and batch adds. position comes in as the area's start row and leaves as the
   * start row of the target section. An unsorted key is matched in list order, and if it is absent
   * a new section is appended after all unsorted ones. A sorted key is placed after every unsorted
   * row; a new section goes into the TreeMap before the walk, so the walk finds it in key order.
   * isNew tells insertAction that createSection already filled the section. Any other sort mode
   * throws.
   */
  private final <T extends QuickSearchItem> int insertIntoSection(String key, SortMode sortMode, ArrayList<Section<T>> normalSections, TreeMap<String, Section<T>> orderedSections, int position, Function0<Section<T>> createSection, Function3<? super Section<T>, ? super Integer, ? super Boolean, Integer> insertAction) {
    boolean isNew = true;
    Section<T> section = null;
    if (sortMode == SortMode.SORT_NONE) {
      for (Section<T> exist : normalSections) {
        if (Intrinsics.areEqual(exist.getKey(), key)) {
          section = exist;
          break;
        }
        position += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
      if (section == null) {
        section = createSection.invoke();
        normalSections.add(section);
      } else {
        isNew = false;
      }
    } else if (sortMode == SortMode.SORT_DEFAULT) {
      int normalCount = 0;
      for (Section<T> exist : normalSections) {
        normalCount += exist.getItems().size() + (exist.isShowHeader() ? 1 : 0);
      }
      position += normalCount;
      if (orderedSections.get(key) != null) {
        isNew = false;
      }
      if (isNew) {
        orderedSections.put(key, createSection.invoke());
      }
      for (Map.Entry<String, Section<T>> entry : orderedSections.entrySet()) {
        Section<T> value = entry.getValue();
        if (Intrinsics.areEqual(entry.getKey(), key)) {
          section = value;
          break;
        }
        position += value.getItems().size() + (value.isShowHeader() ? 1 : 0);
      }
      Intrinsics.checkNotNull(section);
    } else {
      throw new NoWhenBranchMatchedException();
    }
    return insertAction.invoke(section, position, isNew);
  }

  /**
   * Chooses the label text. Headers and footers use the name, or their placeholder when it is
   * empty. With indexing on, a data name whose index character is '#' gets dataPlaceholder;
   * otherwise it gets the indexer's name for that character, falling back to dataPlaceholder when
   * that is null. With indexing off, the name is used unless it is empty.
   */
  private final String getDisplaySectionName(String name, SectionType sectionType) {
    switch (sectionType) {
      case HEADER:
        if (name == null || name.length() == 0) {
          name = this.headerPlaceholder;
        }
        break;
      case FOOTER:
        if (name == null || name.length() == 0) {
          name = this.footerPlaceholder;
        }
        break;
      case DATA:
        if (this.indexEnabled) {
          if (toIndexChar(name) == INDEX_SYMBOL) {
            return this.dataPlaceholder;
          }
          name = this.sectionIndexer.getSectionName(toIndexChar(name));
          if (name != null) {
            break;
          }
        } else if (!(name == null || name.length() == 0)) {
          break;
        }
        name = this.dataPlaceholder;
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    return name;
  }

  /**
   * Chooses the grouping key. Headers and footers use the name, and data does too when indexing is
   * off; a null or empty name gives '#'. With indexing on, a data key is the one-character index
   * string, so bob and Ben share key B.
   */
  private final String getSectionKey(String name, SectionType sectionType) {
    switch (sectionType) {
      case HEADER:
      case FOOTER:
        if (name == null || name.length() == 0) {
          break;
        }
        return name;
      case DATA:
        if (this.indexEnabled) {
          return String.valueOf(toIndexChar(name));
        }
        if (name == null || name.length() == 0) {
          break;
        }
        return name;
      default:
        throw new NoWhenBranchMatchedException();
    }
    return INDEX_SYMBOL_TEXT;
  }

  /**
   * ASCII letters are upper-cased; the range checks accept only a to z and A to Z. Any other first
   * character is kept when the indexer accepts it as an index character and becomes '#' otherwise,
   * as does a null or empty name.
   */
  private final char toIndexChar(String name) {
    if (name == null || name.length() == 0) {
      return INDEX_SYMBOL;
    }
    char first = name.charAt(0);
    boolean isAsciiLetter = true;
    if ('a' > first || first >= '{') {
      if ('A' > first || first >= '[') {
        isAsciiLetter = false;
      }
    }
    if (isAsciiLetter) {
      return Character.toUpperCase(first);
    }
    if (this.sectionIndexer.isIndexChar(first)) {
      return first;
    }
    return INDEX_SYMBOL;
  }

  /**
   * Data starts after the EmptyItem and all header rows, labels included, and footerOffset adds
   * the data rows. For example, 3 header rows and 5 data rows put data at 4 and footers at 9.
   */
  private final int dataOffset() {
    return this.headerOffset + this.headerSection.getCount();
  }

  private final int footerOffset() {
    return dataOffset() + this.dataSection.getCount();
  }

  /**
   * Binds a data row, where i is the adapter position. The header and footer binders below do
   * nothing by default.
   */
  public abstract void bindDataViewHolder(ViewHolder holder, int i, Data data);

  public void bindFooterViewHolder(ViewHolder holder, int i, Footer footer) {
  }

  public void bindHeaderViewHolder(ViewHolder holder, int i, Header header) {
  }

  public abstract void bindLabelViewHolder(ViewHolder holder, int i, SectionLabel sectionLabel);

  /**
   * Creates a holder from the item type that the matching get…ItemType returned. Header and footer
   * holders default to a bare View.
   */
  public abstract ViewHolder createDataViewHolder(ViewGroup viewGroup, int i);

  public ViewHolder createFooterViewHolder(ViewGroup viewGroup, int i) {
    return new ViewHolder(new View(getContext()));
  }

  public ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i) {
    return new ViewHolder(new View(getContext()));
  }

  public abstract ViewHolder createLabelViewHolder(ViewGroup viewGroup, int i);

  /**
   * Supplies the low 16 bits of a data row's view type, so the value must stay within 0 to 65535.
   * The header, footer and label versions return 0 by default.
   */
  public abstract int getDataItemType(Data data, int i);

  public int getFooterItemType(Footer footer, int i) {
    return 0;
  }

  public int getHeaderItemType(Header header, int i) {
    return 0;
  }

  public int getLabelItemType(SectionLabel sectionLabel, int i) {
    return 0;
  }

  /**
   * Calls onDataItemClick for row i as if it were tapped, passing a new holder that wraps a
   * detached View rather than the row's real holder. Nothing is called without a listener or
   * without a row at i.
   */
  public final void performDataItemClick(int i) {
    ViewHolder holder = new ViewHolder(new View(getContext()));
    ItemClickListener<Header, Data, Footer> itemClickListener = this.itemClickListener;
    if (itemClickListener == null) {
      return;
    }
    ListItem item = this.adapter.getItem(i);
    if (item == null) {
      return;
    }
    View view = holder.itemView;
    itemClickListener.onDataItemClick(holder, view, i, (Data) item.getData());
  }

  /**
   * True for a label row. For data, header and footer rows it asks the item's showSectionHeader. A
   * null row, null data or the empty row gives false.
   */
  public final boolean hasSectionHeader(ListItem listItem) {
    if (listItem == null) {
      return false;
    }
    int viewType = listItem.getViewType();
    if (viewType != VIEW_TYPE_DATA) {
      QuickSearchItem data = null;
      if (viewType == VIEW_TYPE_LABEL) {
        return true;
      }
      if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
        data = (QuickSearchItem) listItem.getData();
      } else {
        return false;
      }
      return data != null && data.showSectionHeader();
    } else if (listItem.getData() == null) {
      return false;
    } else {
      return ((QuickSearchItem) listItem.getData()).showSectionHeader();
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Bridges RecyclerView callbacks to the outer class. View types, holder creation and binding all
   * go to the outer methods, while the row list lives in the TransactionListAdapter built with
   * DiffCallback.
   */
  private final class ItemAdapter extends TransactionListAdapter<ListItem, ViewHolder> {
    private final Context context;

    public ItemAdapter(Context context) {
      super(new DiffCallback());
      this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return ZMQuickSearchAdapter.this.createViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
      ZMQuickSearchAdapter.this.bindItemViewHolder(holder, i);
    }

    public final Context getContext() {
      return this.context;
    }

    /**
     * Ids come from the row: the empty row uses Integer.MAX_VALUE, a label uses its key's hash,
     * and a data row uses its item's itemId.
     */
    @Override
    public long getItemId(int i) {
      ListItem item = getItem(i);
      return item != null ? item.getItemId() : super.getItemId(i);
    }

    @Override
    public int getItemViewType(int i) {
      return ZMQuickSearchAdapter.this.computeViewType(i);
    }
  }

  /**
   * Pairs an absolute adapter row with the matched data; getIndex and getValue return the same
   * fields as getPosition and getData.
   */
  @StabilityInferred(parameters = 1)
  public static final class FindResult<T extends QuickSearchItem> {
    public static final int STABLE_FLAG = 0;
    private final int position;
    private final T data;

    public FindResult(int position, T data) {
      this.position = position;
      this.data = data;
    }

    /**
     * Bit 1 of mask keeps the current position and bit 2 keeps the current data, in place of the
     * values passed in.
     */
    public static FindResult copy$default(FindResult findResult, int position, QuickSearchItem item, int mask, Object obj) {
      return findResult.copy((mask & 1) != 0 ? findResult.position : position, (mask & 2) != 0 ? findResult.data : item);
    }

    public final int getPosition() {
      return this.position;
    }

    public final FindResult<T> copy(int position, T data) {
      return new FindResult<>(position, data);
    }

    public final T getData() {
      return this.data;
    }

    public final T getValue() {
      return this.data;
    }

    public final int getIndex() {
      return this.position;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof FindResult)) {
        return false;
      }
      FindResult findResult = (FindResult) obj;
      if (this.position != findResult.position) {
        return false;
      }
      return Intrinsics.areEqual(this.data, findResult.data);
    }

    @Override
    public int hashCode() {
      return this.data.hashCode() + (this.position * 31);
    }

    @Override
    public String toString() {
      return StringBuilderUtils.create("FindResult(position=").append(this.position).append(", data=").append(this.data).append(')').toString();
    }
  }

  /**
   * Only onDataItemClick must be implemented. The other click hooks do nothing, and the long-click
   * hooks return false, so the long click is not consumed.
   */
  @StabilityInferred(parameters = 0)
  public static abstract class ItemClickListener<Header extends QuickSearchItem, Data extends QuickSearchItem, Footer extends QuickSearchItem> {
    public static final int STABLE_FLAG = 0;

    public void onFooterClick(ViewHolder holder, View view, int i, Footer footer) {
    }

    public void onLabelClick(ViewHolder holder, View view, int i, SectionLabel sectionLabel) {
    }

    public boolean onFooterLongClick(ViewHolder holder, View view, int i, Footer footer) {
      return false;
    }

    public boolean onLabelLongClick(ViewHolder holder, View view, int i, SectionLabel sectionLabel) {
      return false;
    }

    public void onHeaderClick(ViewHolder holder, View view, int i, Header header) {
    }

    public boolean onHeaderLongClick(ViewHolder holder, View view, int i, Header header) {
      return false;
    }

    public abstract void onDataItemClick(ViewHolder holder, View view, int i, Data data);

    public boolean onDataItemLongClick(ViewHolder holder, View view, int i, Data data) {
      return false;
    }
  }

  /**
   * count is the number of adapter rows the area spans, labels included, and the outer class
   * updates it after each insert or remove. Positions are summed from the sections, normalSections
   * first and then orderedSections.
   */
  private static final class SectionArea<T extends QuickSearchItem> {
    private final ArrayList<Section<T>> normalSections;
    private final TreeMap<String, Section<T>> orderedSections;
    private final SectionType sectionType;
    private int count;

    public SectionArea(ArrayList<Section<T>> normalList, TreeMap<String, Section<T>> orderedList, SectionType sectionType, int count) {
      this.normalSections = normalList;
      this.orderedSections = orderedList;
      this.sectionType = sectionType;
      this.count = count;
    }

    public final void clear() {
      this.normalSections.clear();
      this.orderedSections.clear();
      this.count = 0;
    }

    public final void setCount(int i) {
      this.count = i;
    }

    /**
     * Returns each section's own item list, unsorted sections first and then sorted ones in key
     * order, which is the order dispatchUpdates re-adds them in.
     */
    public final List<List<T>> getAllItemLists() {
      List<List<T>> lists = new ArrayList<>();
      for (Section<T> section : this.normalSections) {
        lists.add(section.getItems());
      }
      for (Map.Entry<String, Section<T>> entry : this.orderedSections.entrySet()) {
        lists.add(entry.getValue().getItems());
      }
      return lists;
    }

    public final int getCount() {
      return this.count;
    }

    public final ArrayList<Section<T>> getNormalSections() {
      return this.normalSections;
    }

    public final TreeMap<String, Section<T>> getOrderedSections() {
      return this.orderedSections;
    }

    public final SectionType getSectionType() {
      return this.sectionType;
    }

    /**
     * Based on the stored row count, not on the sections.
     */
    public final boolean isEmpty() {
      return this.count <= 0;
    }

    public final int getTotalItemCount() {
      int i = 0;
      for (Section<T> section : this.normalSections) {
        i += section.getItems().size();
      }
      for (Map.Entry<String, Section<T>> entry : this.orderedSections.entrySet()) {
        i += entry.getValue().getItems().size();
      }
      return i;
    }
  }

  /**
   * Holds the items of one key in display order. showHeader is fixed when the section is made,
   * from its first item, and decides whether a label row comes before the items; an empty list
   * gives false.
   */
  @StabilityInferred(parameters = 0)
  public static final class Section<T extends QuickSearchItem> {
    public static final int STABLE_FLAG = 8;
    private final ArrayList<T> items;
    private final String name;
    private final String key;
    private final boolean showHeader;

    public Section(String name, String key, List<? extends T> list) {
      this.items = new ArrayList<>();
      this.name = name;
      this.key = key;
      this.items.addAll(list);
      this.showHeader = !list.isEmpty() ? list.get(0).showSectionHeader() : false;
    }

    public Section(String name, String key, T item) {
      this.items = new ArrayList<>();
      this.name = name;
      this.key = key;
      this.items.add(item);
      this.showHeader = item.showSectionHeader();
    }

    public final ArrayList<T> getItems() {
      return this.items;
    }

    public final String getKey() {
      return this.key;
    }

    public final String getName() {
      return this.name;
    }

    public final boolean isShowHeader() {
      return this.showHeader;
    }
  }

  /**
   * Links each area to the row view type its DataItems carry.
   */
  private enum SectionType {
    HEADER(VIEW_TYPE_HEADER),
    FOOTER(VIEW_TYPE_FOOTER),
    DATA(VIEW_TYPE_DATA);

    private final int viewType;

    SectionType(int i) {
      this.viewType = i;
    }

    public final int getViewType() {
      return this.viewType;
    }
  }

  /**
   * Payload of a label row. Equality compares key and name with TextUtils.equals, and DiffCallback
   * uses it to match label rows.
   */
  @StabilityInferred(parameters = 0)
  public static final class SectionLabel {
    public static final int STABLE_FLAG = 8;
    private String key;
    private String name;

    public SectionLabel(String key, String name) {
      this.key = key;
      this.name = name;
    }

    public final String getKey() {
      return this.key;
    }

    public final void setKey(String key) {
      this.key = key;
    }

    public final String getName() {
      return this.name;
    }

    public final void setName(String name) {
      this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
      SectionLabel sectionLabel;
      if (obj instanceof SectionLabel) {
        sectionLabel = (SectionLabel) obj;
      } else {
        sectionLabel = null;
      }
      if (sectionLabel == null) {
        return false;
      }
      return TextUtils.equals(this.key, sectionLabel.key) && TextUtils.equals(this.name, sectionLabel.name);
    }
  }

  /**
   * One adapter row. viewType is the row kind (label, empty, or the area type for a header, data
   * or footer row), and getData returns the row's payload cast to whatever type the caller
   * expects.
   */
  public static abstract class ListItem {
    private final int viewType;
    private String sectionName;

    public ListItem(int viewType, String sectionName) {
      this.viewType = viewType;
      this.sectionName = sectionName;
    }

    public final int getViewType() {
      return this.viewType;
    }

    public final void setSectionName(String sectionName) {
      this.sectionName = sectionName;
    }

    public final String getSectionName() {
      return this.sectionName;
    }

    public abstract long getItemId();

    public abstract <T> T getData();
  }

  /**
   * The row kept at position 0; it has no data and a fixed id.
   */
  public static final class EmptyItem extends ListItem {
    public EmptyItem() {
      super(VIEW_TYPE_EMPTY, null);
    }

    @Override
    public long getItemId() {
      return 2147483647L;
    }

    @Override
    public <T> T getData() {
      return null;
    }
  }

  /**
   * Label row. Its view type is VIEW_TYPE_LABEL, while sectionViewType records the area it belongs
   * to.
   */
  public static final class LabelItem extends ListItem {
    private final int sectionViewType;
    private final String key;
    private final SectionLabel label;

    public LabelItem(String sectionName, int sectionViewType, String key) {
      super(VIEW_TYPE_LABEL, sectionName);
      this.sectionViewType = sectionViewType;
      this.key = key;
      this.label = new SectionLabel(key, sectionName);
    }

    @Override
    public long getItemId() {
      return this.key.hashCode();
    }

    @Override
    public <T> T getData() {
      return (T) this.label;
    }

    public final String getKey() {
      return this.key;
    }

    public final int getSectionViewType() {
      return this.sectionViewType;
    }
  }

  /**
   * Row for a header, data or footer item; its view type is the area's type.
   */
  public static final class DataItem<T extends QuickSearchItem> extends ListItem {
    private final T data;

    public DataItem(int viewType, String sectionName, T data) {
      super(viewType, sectionName);
      this.data = data;
    }

    @Override
    public long getItemId() {
      return this.data.itemId();
    }

    @Override
    public <T> T getData() {
      return (T) this.data;
    }

    public final T getDataItem() {
      return this.data;
    }
  }

  private static abstract class BaseComparator<T extends QuickSearchItem> implements Comparator<T> {
    public BaseComparator() {
    }
  }

  private static final class SortKeyComparator<T extends QuickSearchItem> extends BaseComparator<T> {
    public SortKeyComparator() {
    }

    /**
     * Items that are equal compare as 0 even if their keys differ. A null item sorts first, and a
     * null sort key counts as an empty string before StringCompareUtils compares the keys.
     */
    @Override
    public int compare(T first, T second) {
      if (Intrinsics.areEqual(first, second)) {
        return 0;
      }
      if (first == null) {
        return -1;
      }
      if (second == null) {
        return 1;
      }
      String sortKey = first.getSortKey();
      String key = sortKey == null ? "" : sortKey;
      String sortKey2 = second.getSortKey();
      return StringCompareUtils.compare(key, sortKey2 != null ? sortKey2 : "");
    }
  }

  /**
   * Equal strings give 0, null sorts before any string, and other pairs go to StringCompareUtils.
   * This order sets the sequence of sorted sections.
   */
  private static final class StringComparator implements Comparator<String> {
    public StringComparator() {
    }

    @Override
    public int compare(String first, String second) {
      if (Intrinsics.areEqual(first, second)) {
        return 0;
      }
      if (first == null) {
        return -1;
      }
      if (second == null) {
        return 1;
      }
      return StringCompareUtils.compare(first, second);
    }
  }

  private static final class DiffCallback extends DiffUtil.ItemCallback<ListItem> {
    public DiffCallback() {
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted, so both rows share a view
     * type. Labels compare by SectionLabel equality, and the empty row always counts as unchanged.
     * Header, footer and data rows ask the old QuickSearchItem, whose data must not be null.
     */
    @Override
    public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
      int viewType = newItem.getViewType();
      if (viewType != VIEW_TYPE_DATA) {
        if (viewType == VIEW_TYPE_LABEL) {
          Object oldData = oldItem.getData();
          Object newData = newItem.getData();
          return Intrinsics.areEqual(oldData, newData);
        }
        if (viewType != VIEW_TYPE_HEADER && viewType != VIEW_TYPE_FOOTER) {
          return true;
        }
      }
      Object oldData = oldItem.getData();
      Intrinsics.checkNotNull(oldData);
      return ((QuickSearchItem) oldData).areContentsTheSame((QuickSearchItem) newItem.getData());
    }

    /**
     * Rows of different view types never match, so a label never matches a data row. Otherwise the
     * same rules as areContentsTheSame apply, using the item's areItemsTheSame.
     */
    @Override
    public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
      if (oldItem.getViewType() != newItem.getViewType()) {
        return false;
      }
      int viewType = newItem.getViewType();
      if (viewType != VIEW_TYPE_DATA) {
        if (viewType == VIEW_TYPE_LABEL) {
          Object oldData = oldItem.getData();
          Object newData = newItem.getData();
          return Intrinsics.areEqual(oldData, newData);
        }
        if (viewType != VIEW_TYPE_HEADER && viewType != VIEW_TYPE_FOOTER) {
          return true;
        }
      }
      Object oldData = oldItem.getData();
      Intrinsics.checkNotNull(oldData);
      return ((QuickSearchItem) oldData).areItemsTheSame((QuickSearchItem) newItem.getData());
    }
  }

  public interface ChangeCallback {
    void onFinish();

    void onStart();
  }
}
