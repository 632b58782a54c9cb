/*
 * Stores a cached post as a Realm object with id, title, views and content. As in NewsCached,
 * realmGet$/realmSet$ read and write the fields directly. The public getters and setters route
 * through them, so a managed Realm proxy's overrides are the ones used.
 */
package uz.muloqot.daryo.model;

import io.realm.PostCachedRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class PostCached extends RealmObject implements PostCachedRealmProxyInterface {
    public Long id;
    public String title;
    /**
     * Views has no public getter or setter; only realmGet$views and realmSet$views reach it.
     */
    public String views;
    public String content;

    public PostCached() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public Long realmGet$id() {
        return id;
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
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$views(String views) {
        this.views = views;
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    /**
     * Getters read through realmGet$, so a managed proxy returns its stored values instead of this
     * object's own field.
     */
    public Long getId() {
        return realmGet$id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getContent() {
        return realmGet$content();
    }
}
