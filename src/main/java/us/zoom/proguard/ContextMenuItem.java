package us.zoom.proguard;

public class ContextMenuItem {
    private final int id;
    private final String title;
    private final int textColor;
    private final int iconRes;

    public ContextMenuItem(int id, String title, int textColor, int iconRes) {
        this.id = id;
        this.title = title;
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }
}
