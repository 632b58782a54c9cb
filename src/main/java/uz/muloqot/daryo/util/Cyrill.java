/*
 * Supplies fixed texts, mostly in Cyrillic script, for the app's string resource ids. The
 * constructor fills a map once, keyed by R.string id, and getText looks texts up by that same id.
 * A few entries keep English or Latin-script wording.
 */
package uz.muloqot.daryo.util;

import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import uz.muloqot.daryo.R;

public class Cyrill {
    /**
     * Keys are R.string ids, boxed to Integer; values are the texts returned by getText.
     */
    private Map<Integer, String> texts;

    public Cyrill() {
        // The constructor adds 74 entries. With the default load factor of 0.75, the requested
        // capacity of 50 is rounded up to 64, whose resize threshold is 48, so the map doubles
        // once to 128 while filling. This affects only memory, not lookups.
        texts = new HashMap<>(50);

        texts.put(R.string.daryo, "Дарё");
        // These two entries are English words, not Cyrillic.
        texts.put(R.string.drawer_open, "Open");
        texts.put(R.string.drawer_close, "Close");

        texts.put(R.string.all_posts, "Барча хабарлар");
        texts.put(R.string.categories, "Рукнлар");
        texts.put(R.string.pages, "Саҳифалар");

        // Pull to Refresh:
        texts.put(R.string.ptr_pull_text, "Янгилаш учун тортинг...");
        texts.put(R.string.ptr_release_text, "Янгилаш учун қўйиб юборинг");
        texts.put(R.string.ptr_refreshing_text, "Юкланмоқда");

        // Error dialog
        texts.put(R.string.alert_title, "Диққат");
        // The embedded \n puts the request to check the connection on its own line.
        texts.put(R.string.network_error_text, "Интернетга уланиб бўлмаяпти :-(\n"
                + "Хабарларни ўқиш учун,  илтимос,  Интернет билан алоқани текшириб кўринг.");
        // Share text
        texts.put(R.string.action_post, "Хабар");
        texts.put(R.string.action_category, "Рукн");

        // Menu Activity
        texts.put(R.string.copyright, "© Example Media\nGroup");
        texts.put(R.string.notifications, "Билдиришлар");

        // MR Activity
        texts.put(R.string.reporter_hint, "Қизиқарли воқеага дуч келдингизми? Воқеани расмга тушира олдингизми? У ҳолда расм ва у ҳақида қисқача маълумотни бизга қуйидаги форма орқали юборинг.");
        texts.put(R.string.your_name, "Исмингиз");
        texts.put(R.string.your_email, "Электрон почта");
        texts.put(R.string.about_event, "Воқеа ҳақида қисқача");
        texts.put(R.string.filename, "Файл номи:");
        texts.put(R.string.mobile_reporter, "Мобил мухбир");

        //toast
        texts.put(R.string.report_send_success, "Мактубингиз муваффақиятли жўнатилди. Раҳмат!");
        texts.put(R.string.report_send_error, "Мактубингиз жўнатилмади :-( Марҳамат,  биз билан электрон почта орқали боғланинг.");
        texts.put(R.string.populate_fiesds, "Илтимос, воқеа ҳақида қисқача матн киритинг.");

        texts.put(R.string.no_cached_posts_in_category, "Ушбу рукнда сақланган янгиликлар мавжуд эмас");
        texts.put(R.string.offline_popup_message, "Интернет бўлмаганлиги учун сақланган хабарларни оффлайн ўқишингиз мумкин.");

        texts.put(R.string.share, "Бўлишинг");
        texts.put(R.string.send, "Жўнатиш");
        texts.put(R.string.report_in_offline_mode, "Оффлайн режимда Мобил мухбир орқали хабар жўнатиб бўлмайди. Илтимос, интернет мосламаларингизни текшириб, қайта урининг.");
        texts.put(R.string.no_internet_connection, "Интернетга уланиб бўлмаяпти :-(\nИлтимос, Интернет билан алоқани текшириб кўринг.");
        texts.put(R.string.settings, "Созлашлар");
        texts.put(R.string.notificationsDescription, "Муҳим янгиликлар ҳақида билдиришлар қабул қилиш");
        texts.put(R.string.alphabet, "Алифбо");
        texts.put(R.string.alphabetSubtitle, "Хабарларни лотин ёки кирилл ёзувига асосланган алифбода ўқиш");
        texts.put(R.string.control_category, "Рукнларни бошқариш");
        texts.put(R.string.control_font, "Шрифт ўлчами");
        texts.put(R.string.search, "Қидирув");
        texts.put(R.string.logo_subtitle, "Янгиликлар дарёси");
        texts.put(R.string.refresh, "Янгилаш");
        texts.put(R.string.language_select_title, "Хабарлар алифбосини танланг");
        texts.put(R.string.txt_1, "Алифбони истаган пайт созлашлардан ўзгартиришингиз мумкин");
        // The Latin option label is written in Latin script, so each alphabet choice appears in
        // its own script.
        texts.put(R.string.alphabet_latin, "Lotincha");
        texts.put(R.string.alphabet_cyrill, "Кириллча");
        // reklama here and advert below are separate ids with the same text, as are share_see_all
        // and all; changing one does not change the other.
        texts.put(R.string.reklama, "Реклама");
        texts.put(R.string.share_see_all, "Барчаси");
        texts.put(R.string.post_not_load, "Хабар юкланмади. Интернет билан алоқани текшириб кўринг.");
        texts.put(R.string.favourite, "Танланганлар");
        texts.put(R.string.another_news, "Бошқа хабарлар");
        texts.put(R.string.choosen_news, "Танланган хабарлар йўқ");
        texts.put(R.string.refresh_button, "Қайта юкланг");

        texts.put(R.string.are_you_like_daryo, "«Дарё» сизга ёқадими?");
        texts.put(R.string.rate_this_app, "У ҳолда бизнинг дастурни баҳоланг!");
        texts.put(R.string.rate_email, "Нима ёқмаслиги ҳақида ёзасизми?");

        texts.put(R.string.no, "Йўқ");
        texts.put(R.string.yes, "Ҳа");
        texts.put(R.string.rate, "Баҳоланг");

        texts.put(R.string.app_error, "Дастурдаги хато");

        texts.put(R.string.open_in_browser, "Браузерда очинг");
        texts.put(R.string.no_connection_showed_from_cache, "Интернет йўқ. Аввал сақланган хабарлар кўрсатиляпти.");
        // Drawer entries of the later main screen.
        texts.put(R.string.manual, "Қўлланма");
        texts.put(R.string.last_news, "Сўнгги хабарлар");
        texts.put(R.string.afisha, "Афиша");
        texts.put(R.string.currency, "Валюта курслари");
        texts.put(R.string.weather, "Об-ҳаво");
        // The afisha's types and days.
        texts.put(R.string.all, "Барчаси");
        texts.put(R.string.kino, "Кино");
        texts.put(R.string.koncert, "Концерт");
        texts.put(R.string.teatr, "Театр");
        texts.put(R.string.today, "Бугун");
        texts.put(R.string.tomorrow, "Эртага");
        // The later lists' ad and story rows.
        texts.put(R.string.advert, "Реклама");
        texts.put(R.string.story, "Ҳикоя");
        // Singular and plural forms are separate ids and start in lower case, unlike the other
        // texts.
        texts.put(R.string.news, "хабар");
        texts.put(R.string.plr_news, "хабарлар");

    }

    /**
     * Returns null for any id not added in the constructor, because HashMap.get returns null for a
     * missing key; the int id is boxed to Integer for the lookup.
     */
    public String getText(@StringRes int id) {

        return texts.get(id);
    }
}
