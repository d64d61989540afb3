package entity;

import java.util.Locale;

/**
 * A language the settings offer: its code, its flag and whether it is the chosen one.
 */
public class LanguageItem {
    private String code;
    private boolean selected;
    private int flagRes;

    public LanguageItem(String code, boolean selected, int flagRes) {
        this.code = code;
        this.selected = selected;
        this.flagRes = flagRes;
    }

    public String getCode() {
        return code;
    }

    /**
     * The language's own name for itself, e.g. "English", "Français".
     */
    public String getName() {
        Locale locale = new Locale(code);
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    public int getFlagRes() {
        return flagRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
