package uz.muloqot.daryo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeftMenuItem extends BaseModel {
    @Expose
    protected Long id;
    @Expose
    protected String title;
    @SerializedName("k")
    @Expose
    protected LeftMenuItem cyrillic;
    private boolean isHeader, isCopyright, isSettings, isReporter, isPage;

    public LeftMenuItem() {
    }

    public LeftMenuItem(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public LeftMenuItem(String title, boolean isHeader) {
        this.title = title;
        this.isHeader = isHeader;
    }

    public LeftMenuItem getCyrillic() {
        return cyrillic;
    }

    public boolean isSettings() {
        return isSettings;
    }

    public void setSettings(boolean isSettings) {
        this.isSettings = isSettings;
        if (isSettings) {
            isHeader = false;
            isCopyright = false;
        }
    }

    public boolean isReporter() {
        return isReporter;
    }

    public void setReporter(boolean isReporter) {
        this.isReporter = isReporter;
    }

    public void setPage(boolean isPage) {
        this.isPage = isPage;
    }

    public boolean isPage() {
        return isPage;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isCopyright() {
        return isCopyright;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        // A null title and an empty title both come back as an empty string, so this method never
        // returns null.
        return title != null && !title.isEmpty() ? title : "";
    }

    /**
     * Always false here; PromoLeftMenuItem overrides it to return true.
     */
    public boolean isPromo() {
        return false;
    }
}
