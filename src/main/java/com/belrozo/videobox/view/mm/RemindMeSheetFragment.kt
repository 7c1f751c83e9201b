/*
 * Shows a bottom sheet of reminder times for one chat message and schedules a reminder for the
 * time the user picks. It reads the session, message, server time, timeout and action from the
 * fragment arguments into companion fields, then builds the list of items. A click on a fixed-time
 * item runs the helper call for the given Action, logs the choice, and schedules through the view
 * model's repository with the delay in seconds. The custom item instead hands off to the subclass
 * through onReminderSelected. The view model is made in onViewCreated, after onCreateView has
 * built the list, and the sheet closes at once if reminders are disabled.
 */
package com.belrozo.videobox.view.mm

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belrozo.videobox.ptapp.ZoomLogEventTracking
import java.util.Calendar
import us.zoom.proguard.RemindMeAdapter
import us.zoom.proguard.RemindMeBinding
import us.zoom.proguard.RemindMeHost
import us.zoom.proguard.RemindMeItem
import us.zoom.proguard.RemindMeViewModel
import us.zoom.proguard.RemindMeViewModelFactory
import us.zoom.proguard.ReminderMessageHelper
import us.zoom.proguard.ReminderRepositoryProvider
import us.zoom.proguard.ReminderTypeMapper
import us.zoom.proguard.ToastHelper
import us.zoom.proguard.UiUtils
import us.zoom.videomeetings.R

abstract class RemindMeSheetFragment : BottomSheetDialogFragment(), View.OnClickListener,
    RemindMeHost {

    /**
     * The argument keys are public so callers can fill the Bundle that initData reads.
     */
    companion object {
        const val INPUT_EXTRA_SESSION_ID = "session_id"

        const val INPUT_EXTRA_MESSAGE_ID = "message_id"

        const val EXTRA_SERVER_TIME = "server_time"

        const val EXTRA_TIMEOUT = "timeout"

        const val EXTRA_IS_MSG_FROM_GROUP = "isMsgFromGroup"

        const val EXTRA_REMINDER_ACTION = "reminderAction"

        protected const val ZERO_LONG = 0L
        protected const val MODE_TOMORROW = 1
        protected const val MODE_NEXT_MONDAY = 2

        /**
         * These values live in the companion object, so every instance of this fragment shares
         * them and each new sheet overwrites them in initData.
         */
        var sessionId = ""

        var msgId = ""

        var serverTime = 0L

        var timeout = 0

        var isMsgFromGroup = false

        var reminderAction: Action? = null

        const val TAG = "RemindMeSheetFragment"

        /**
         * Opens the sheet fully expanded instead of at its peek height; if the dialog has no
         * design_bottom_sheet view it leaves the state unchanged.
         */
        private fun expandBottomSheet(di: DialogInterface) {
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            val behaviorLocal = bottomSheet?.let {
                BottomSheetBehavior.from(it)
            } ?: return

            behaviorLocal.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Chooses which ReminderMessageHelper call onClick makes; a null reminderAction means no
     * helper call.
     */
    enum class Action {
        SET,
        EDIT,
        RESCHEDULE
    }

    private lateinit var viewModel: RemindMeViewModel

    /**
     * Set in onCreateView and cleared in onDestroy; read it only through binding.
     */
    private var _binding: RemindMeBinding? = null

    private lateinit var adapter: RemindMeAdapter

    /**
     * Passes the existing note from loadNote along, so scheduling a new time keeps the note
     * already stored for this message.
     */
    private fun scheduleReminder(sessionId: String, serverTime: Long, timeout: Int): Int {
        return viewModel.getRepository().scheduleReminder(
            sessionId,
            serverTime,
            timeout,
            loadNote(sessionId, serverTime)
        )
    }

    /**
     * Gives an empty note when the repository has no reminder info for this session and server
     * time.
     */
    private fun loadNote(sessionId: String, serverTime: Long): String {
        return viewModel.getRepository()
            .getReminderInfo(sessionId, serverTime)?.note ?: ""
    }

    /**
     * Returns milliseconds from now to the target; a mode other than the two handled leaves target
     * at about the current time, so the result is near zero.
     */
    private fun computeDelayMillis(mode: Int): Long {
        val now = Calendar.getInstance()

        val target = Calendar.getInstance()

        when (mode) {
            // Setting HOUR to 9 together with AM_PM to AM gives 9:00 AM on the next calendar day,
            // whatever the current hour is.
            MODE_TOMORROW -> {
                target.add(Calendar.DAY_OF_MONTH, 1)
                target.set(Calendar.HOUR, 9)
                target.set(Calendar.MINUTE, 0)
                target.set(Calendar.SECOND, 0)
                target.set(Calendar.MILLISECOND, 0)
                target.set(Calendar.AM_PM, Calendar.AM)
            }
            MODE_NEXT_MONDAY -> {
                // DAY_OF_WEEK moves to Monday inside the current week, as bounded by the
                // Calendar's first day of week, so the result can fall before now.
                target.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                target.set(Calendar.HOUR, 9)
                target.set(Calendar.MINUTE, 0)
                target.set(Calendar.SECOND, 0)
                target.set(Calendar.MILLISECOND, 0)
                target.set(Calendar.AM_PM, Calendar.AM)

                // For example, on a Wednesday at 14:00 with weeks starting Sunday or Monday, this
                // week's Monday 9:00 AM is already past, so seven days are added.
                if (now.timeInMillis > target.timeInMillis) {
                    target.set(
                        Calendar.DAY_OF_MONTH,
                        target.get(Calendar.DAY_OF_MONTH) + 7
                    )
                }
            }
        }

        return target.timeInMillis - now.timeInMillis
    }

    /**
     * Throws if used before onCreateView or after onDestroy.
     */
    private val binding
        get() = _binding!!

    /**
     * Must run after _binding is set, since it puts the adapter on the recycler view.
     */
    private fun initData() {
        val bundle = arguments

        if (bundle != null) {
            sessionId = bundle.getString(INPUT_EXTRA_SESSION_ID, "")
            msgId = bundle.getString(INPUT_EXTRA_MESSAGE_ID, "")
            serverTime = bundle.getLong(EXTRA_SERVER_TIME)
            timeout = bundle.getInt(EXTRA_TIMEOUT)
            isMsgFromGroup = bundle.getBoolean(EXTRA_IS_MSG_FROM_GROUP, false)
            reminderAction = bundle.getSerializable(EXTRA_REMINDER_ACTION) as Action?
        }

        val items = mutableListOf<RemindMeItem>()

        // Each entry: (delay in millis to reminder type) to title; a zero delay means a custom time.
        val fixedTimePairs = listOf(
            (30 * 60 * 1000L to 172) to
                    getString(R.string.zm_mm_reminders_me_in_thirty_minutes_285622),

            (60 * 60 * 1000L to 173) to
                    getString(R.string.zm_mm_reminders_me_in_an_hour_285622),

            (180 * 60 * 1000L to 174) to
                    getString(R.string.zm_mm_reminders_in_three_hours_285622),

            (computeDelayMillis(MODE_TOMORROW) to 175) to
                    getString(R.string.zm_mm_reminders_in_tomorrow_at_nine_285622),

            (computeDelayMillis(MODE_NEXT_MONDAY) to 176) to
                    getString(R.string.zm_mm_reminders_next_monday_414206),

            (ZERO_LONG to 177) to
                    getString(R.string.zm_mm_reminders_custom_285622)
        )

        fixedTimePairs.forEach { (delayAndType, title) ->
            items.add(
                RemindMeItem(
                    title,
                    delayAndType.first,
                    delayAndType.second
                )
            )
        }

        // The fragment is passed as the host, so item clicks come back to onClick.
        adapter = RemindMeAdapter(items, this)

        binding.recyclerView.adapter = adapter
    }

    /**
     * The divider keeps its default drawable if the resource can't be loaded.
     */
    private fun setupViews() {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        val dividerDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.zm_divider_line_decoration
        )

        dividerDrawable?.let { dividerItemDecoration.setDrawable(it) }

        binding.recyclerView.addItemDecoration(dividerItemDecoration)

        binding.btnCancel.setOnClickListener(this)
    }

    /**
     * Called for the custom item after the sheet is dismissed, so the subclass can pick the time
     * itself.
     */
    abstract fun onReminderSelected()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.remind_me_time_layout -> {
                // The adapter must store the item position as an Int tag on this view, or the cast
                // fails.
                val itemPosition = v.tag as Int

                val item = adapter.getItem(itemPosition)

                val offset = item.delayMillis

                // A zero delay marks the custom-time item. It hands off to onReminderSelected and
                // skips the reminder action, tracking and scheduling.
                if (offset == ZERO_LONG) {
                    dismiss()

                    onReminderSelected()

                    return
                }

                // A fixed time is picked here; the custom item's time is picked after onReminderSelected.
                reminderAction?.let { action ->
                    val chatEntityInfo = ReminderMessageHelper.generateChatEntityInfo(
                        messengerInst, isMsgFromGroup, sessionId
                    )

                    val chatMessageEntityInfo = ReminderMessageHelper.generateChatMessageEntityInfo(
                        messengerInst, sessionId, msgId
                    )

                    when (action) {
                        Action.SET -> {
                            ReminderMessageHelper.setReminder(
                                messengerInst,
                                ReminderTypeMapper.toReminderType(item.reminderType),
                                chatEntityInfo
                            )
                        }

                        Action.EDIT -> {
                            ReminderMessageHelper.editReminder(
                                messengerInst,
                                ReminderTypeMapper.toReminderType(item.reminderType),
                                chatEntityInfo,
                                chatMessageEntityInfo
                            )
                        }

                        Action.RESCHEDULE -> {
                            ReminderMessageHelper.rescheduleReminder(
                                messengerInst,
                                ReminderTypeMapper.toReminderType(item.reminderType),
                                chatEntityInfo,
                                chatMessageEntityInfo
                            )
                        }
                    }
                }

                // Read before scheduling so the tracked event records the reminder type that held
                // before this pick.
                val previousReminderType = ReminderTypeMapper.toReminderType(
                    viewModel.getRepository().getReminder(sessionId, serverTime),
                    timeout
                )

                ZoomLogEventTracking.eventTrackRemindMeFixedTime(
                    previousReminderType,
                    sessionId,
                    serverTime,
                    timeout,
                    item.reminderType
                )

                // Session id and server time are read again from the arguments, because the
                // companion fields may have been changed by another instance.
                val args = arguments

                if (args != null) {
                    sessionId = args.getString(INPUT_EXTRA_SESSION_ID, "")
                    serverTime = args.getLong(EXTRA_SERVER_TIME)
                    // The delay is turned into seconds: thirty minutes, 1,800,000 ms, gives 1800.
                    timeout = (offset / 1000).toInt()

                    val code = scheduleReminder(sessionId, serverTime, timeout)

                    // A nonzero result from scheduleReminder is treated as failure and only shows
                    // a toast; the sheet still closes below.
                    if (code != 0) {
                        ToastHelper.show(
                            getString(R.string.zm_mm_reminders_reminder_error_285622),
                            Toast.LENGTH_LONG
                        )
                    }
                }
            }

            R.id.btnCancel -> {
                // Cancel only dismisses the sheet.
            }

            else -> {
                // Clicks on any other view leave the sheet open.
                return
            }
        }

        // Reached after a fixed-time pick or Cancel; the custom item has already dismissed and
        // returned.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ZMDialog_Material_Transparent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme set in onCreate is passed on, and the sheet is expanded each time the dialog
        // is shown.
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener { di ->
                expandBottomSheet(di)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding must exist before setupViews and initData, which both use it.
        _binding = RemindMeBinding.inflate(inflater, container, false)

        setupViews()

        initData()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the binding here makes any later use of binding throw instead of touching an
        // old view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // On tablets the sheet takes half the display width, anchored to the bottom and centered;
        // on other devices the default layout stays.
        if (UiUtils.isTablet(requireContext())) {
            val displayWidth = UiUtils.getDisplayWidth(requireContext())
            val sheetWidth = displayWidth / 2

            dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER)
            dialog?.window?.setLayout(sheetWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is built here, after onCreateView, so nothing in setupViews or initData
        // may use viewModel.
        val repository = ReminderRepositoryProvider.getReminderRepository(messengerInst)

        val factory = RemindMeViewModelFactory(repository)

        viewModel = ViewModelProvider(this, factory)[RemindMeViewModel::class.java]

        // If reminders are off, the user sees a toast and the sheet closes before any item can be
        // picked.
        if (!viewModel.getRepository().isEnabled()) {
            ToastHelper.show(
                resources.getString(R.string.zm_mm_reminders_disabled_285622),
                Toast.LENGTH_LONG
            )

            dismiss()
        }
    }
}
