/*
 * Enumerates the compose-box shortcut options, each constant holding a LocalShortcutOption built
 * from a numeric id, a string resource and a drawable resource. The companion picks the video
 * shortcut by whether a phone number exists and maps a numeric id back to its constant.
 */
package us.zoom.zmsg.view.adapter.composeBox.vos

import us.zoom.proguard.LocalShortcutOption
import us.zoom.videomeetings.R

enum class LocalShortcutsOptItems(@Transient val optItem: LocalShortcutOption) {

    CAMERA(LocalShortcutOption(
        3,
        R.string.zm_mm_opt_camera,
        R.drawable.zm_mm_opt_panel_camera_icon_big,
    )),

    PHOTO(LocalShortcutOption(
        2,
        R.string.zm_mm_opt_photo,
        R.drawable.zm_mm_opt_panel_pic_icon,
    )),

    FILE(LocalShortcutOption(
        9,
        R.string.zm_mm_opt_file,
        R.drawable.zm_mm_opt_panel_file_icon,
    )),

    GIF(LocalShortcutOption(
        10,
        R.string.zm_mm_opt_gif,
        R.drawable.zm_mm_opt_panel_gif_icon,
    )),

    /**
     * VIDEO_CALL and VIDEO_MEETING share one icon; getVideoShortcutAccording2Phone chooses between
     * them.
     */
    VIDEO_CALL(LocalShortcutOption(
        4,
        R.string.zm_mm_opt_video_call,
        R.drawable.zm_mm_opt_panel_videocall_icon,
    ) ),

    VIDEO_MEETING(LocalShortcutOption(
        5,
        R.string.zm_btn_video_meet_272402,
        R.drawable.zm_mm_opt_panel_videocall_icon,
    ) ),

    PHONE_CALL(LocalShortcutOption(
        6,
        R.string.zm_btn_audio_call_and_pbx_call,
        R.drawable.zm_mm_opt_panel_voicecall_icon,
    )),

    AUDIO_CALL(LocalShortcutOption(
        7,
        R.string.zm_btn_audio_meet_272402,
        R.drawable.zm_mm_opt_panel_audio_meet_icon,
    ) ),

    VIDEO_MESSAGE(LocalShortcutOption(
        8,
        R.string.zm_mm_opt_record_video_359510,
        R.drawable.zm_mm_opt_panel_record_video_icon,
    )),
    INVITE_TO_MEETING(
        LocalShortcutOption(
        11,
        R.string.zm_mm_opt_invite_to_meeting_66217,
        R.drawable.zm_mm_opt_panel_videocall_icon,
    )),

    CUSTOM(LocalShortcutOption(
        65535,
        R.string.zm_mm_opt_customize,
        R.drawable.zm_mm_opt_panel_custom_icon,
    )),
    /**
     * SCREEN_SHARE passes 0 for both resources, unlike every other constant here.
     */
    SCREEN_SHARE(
        LocalShortcutOption(
            12,
            0,
            0,
        )
    ),
    SMS_TEMPLATE(LocalShortcutOption(
        13,
        R.string.zm_mm_opt_sms_template_565871,
        R.drawable.zm_mm_opt_panel_sms_template_icon,
    ))
    ;

    companion object {
        @JvmStatic
        fun getVideoShortcutAccording2Phone(isPhoneNumberExisted: Boolean): LocalShortcutOption {
            return when {
                isPhoneNumberExisted -> {
                    VIDEO_CALL.optItem
                }

                else -> {
                    VIDEO_MEETING.optItem
                }
            }
        }

        /** The shortcuts always shown first in the compose box: the video one that fits the phone. */
        fun map(canMakePhoneCall: Boolean): List<LocalShortcutOption> = listOf(getVideoShortcutAccording2Phone(canMakePhoneCall))

        /**
         * The id literals here repeat the ones given to the constructors, so a new or renumbered
         * constant needs a matching branch. For example, fromId(65535) returns CUSTOM, while an
         * unlisted id such as 1 returns null.
         */
        fun fromId(id: Int): LocalShortcutsOptItems?{
            return when(id){
                3 -> CAMERA;
                2 -> PHOTO;
                9 -> FILE;
                10 -> GIF;
                4 -> VIDEO_CALL;
                5 -> VIDEO_MEETING;
                6 -> PHONE_CALL;
                7 -> AUDIO_CALL;
                8 -> VIDEO_MESSAGE;
                11 -> INVITE_TO_MEETING;
                12 -> SCREEN_SHARE;
                65535 -> CUSTOM;
                13 -> SMS_TEMPLATE;
                else -> null;
            }
        }
    }
}
