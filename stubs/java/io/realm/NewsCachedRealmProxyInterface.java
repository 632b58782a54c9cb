// Stand-in for Realm's generated accessor interface of uz.muloqot.daryo.model.NewsCached
// (io.realm).
package io.realm;

/**
 * Declares getter and setter pairs for each stored field of the proxied model.
 */
public interface NewsCachedRealmProxyInterface {

    Long realmGet$id();

    void realmSet$id(Long id);

    String realmGet$title();

    void realmSet$title(String title);

    String realmGet$date();

    void realmSet$date(String date);

    String realmGet$views();

    void realmSet$views(String views);

    String realmGet$content();

    void realmSet$content(String content);

    String realmGet$photoUrl();

    void realmSet$photoUrl(String photoUrl);

    String realmGet$thumbnailUrl();

    void realmSet$thumbnailUrl(String thumbnailUrl);

    boolean realmGet$isTypeImage();

    void realmSet$isTypeImage(boolean isTypeImage);

    String realmGet$categories();

    void realmSet$categories(String categories);
}
