// Stand-in for Realm's generated accessor interface of uz.muloqot.daryo.model.PostCached
// (io.realm).
package io.realm;

public interface PostCachedRealmProxyInterface {

    Long realmGet$id();

    void realmSet$id(Long id);

    String realmGet$title();

    void realmSet$title(String title);

    String realmGet$views();

    void realmSet$views(String views);

    String realmGet$content();

    void realmSet$content(String content);
}
