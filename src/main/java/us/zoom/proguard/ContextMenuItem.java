/*
 * Holds one immutable context-menu entry; the two public constructors differ in whether they fix
 * the text colour or the icon visibility.
 */
package us.zoom.proguard;

import us.zoom.videomeetings.R;

/**
 * One entry of a context menu: the action it stands for, its title, text colour and icon.
 */
public class ContextMenuItem {
    /**
     * A drawable resource id that callers can pass as iconRes.
     */
    public static final int ICON_REFRESH = R.drawable.zm_ic_context_menu_refresh;

    private final int action;
    private final String title;
    private final int textColor;
    private final boolean showIcon;
    private final int iconRes;

    public ContextMenuItem(int action, String title, int textColor, int iconRes) {
        // This form always shows the icon.
        this(action, title, textColor, true, iconRes);
    }

    public ContextMenuItem(int action, String title, boolean showIcon, int iconRes) {
        // This form leaves textColor at 0 and lets the caller choose whether the icon shows.
        this(action, title, 0, showIcon, iconRes);
    }

    private ContextMenuItem(int action, String title, int textColor, boolean showIcon, int iconRes) {
        this.action = action;
        this.title = title;
        this.textColor = textColor;
        this.showIcon = showIcon;
        this.iconRes = iconRes;
    }

    public int getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public int getIconRes() {
        return iconRes;
    }
}
