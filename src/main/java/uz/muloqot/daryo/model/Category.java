package uz.muloqot.daryo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category extends BaseModel {

    protected Long id;
    protected String title;
    /**
     * Read from the JSON key "k"; null when no Cyrillic variant was sent.
     */
    @SerializedName("k")
    protected Category cyrillic;

    private boolean isHeader;
    private boolean isCopyright;
	private boolean isReporter;
	private boolean isPage;
	private boolean isDivider;
	private boolean isSettings;

	/**
	 * The saved category choice of the later screens (preferences key "CATEGORIES", Moshi JSON):
	 * the categories and, at the same index, whether each is shown.
	 */
	public List<Category> names;
	public List<Boolean> isActive;

	public Category() {
	}

	public Category(Long id, String title) {
		this.id = id;
		this.title = title;
	}

    public Category(String title, boolean isHeader) {
        this.title = title;
        this.isHeader = isHeader;
        isCopyright = !isHeader;
    }

    public Category getCyrillic() {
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
		return title;
	}

	/**
	 * Always false here; PromoCategory returns true.
	 */
	public boolean isPromo() {
		return false;
	}

	public boolean isDivider() {
		return isDivider;
	}

	public void setIsDivider(boolean val) {
		isDivider = val;
	}

}
