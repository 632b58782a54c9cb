/*
 * Stores a cached news article as a Realm object with id, title, date, views, content, photo and
 * thumbnail URLs, an image-type flag and categories. Each realmGet$/realmSet$ pair implements
 * NewsCachedRealmProxyInterface by reading or writing the matching field. Each public setter goes
 * through its realmSet$ method. When Realm supplies a managed proxy subclass that overrides these
 * accessors, writes therefore reach the stored object rather than this plain field.
 */
package uz.muloqot.daryo.model;

import io.realm.NewsCachedRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class NewsCached extends RealmObject implements NewsCachedRealmProxyInterface {
    public Long id;
    public String title;
    /**
     * Date and views are plain strings, and this class never parses or formats them.
     */
    public String date;
    public String views;
    public String content;
    public String photoUrl;
    public String thumbnailUrl;
    /**
     * There is no plain getter for this flag; read it through realmGet$isTypeImage.
     */
    public boolean isTypeImage;
    /**
     * Categories are held as one string, with no splitting done here.
     */
    public String categories;

    /**
     * Only proxy subclasses pass the instanceof check; a plain unmanaged instance skips the
     * context injection.
     */
    public NewsCached() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$categories() {
        return categories;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isTypeImage() {
        return isTypeImage;
    }

    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$views() {
        return views;
    }

    @Override
    public void realmSet$categories(String categories) {
        this.categories = categories;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isTypeImage(boolean isTypeImage) {
        this.isTypeImage = isTypeImage;
    }

    @Override
    public void realmSet$photoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$views(String views) {
        this.views = views;
    }

    /**
     * Setters call realmSet$ rather than assigning the field, so a managed proxy's override
     * handles the write.
     */
    public void setId(Long id) {
        realmSet$id(id);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public void setViews(String views) {
        realmSet$views(views);
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public void setPhotoUrl(String photoUrl) {
        realmSet$photoUrl(photoUrl);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        realmSet$thumbnailUrl(thumbnailUrl);
    }

    public void setTypeImage(boolean isTypeImage) {
        realmSet$isTypeImage(isTypeImage);
    }

    public void setCategories(String categories) {
        realmSet$categories(categories);
    }
}
