/*
 * Holds the Latin-script text for the app's string resources, keyed by resource id, and hands one
 * back by id. The constructor fills the whole table at once, so each instance carries its own
 * copy. getText is a plain map lookup that returns null for any id not listed here.
 */
package uz.muloqot.daryo.util;

import android.support.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

import uz.muloqot.daryo.R;

public class Latin {

	/**
	 * Keyed by R.string ids; the constructor stores 74 entries, more than the starting capacity of
	 * 50, so the map grows while it is being filled.
	 */
	private Map<Integer, String> texts = new HashMap<>(50);

	public Latin() {
		texts.put(R.string.daryo, "Daryo");
		// These two entries are English words, unlike the other texts.
		texts.put(R.string.drawer_open, "Open");
		texts.put(R.string.drawer_close, "Close");
		texts.put(R.string.all_posts, "Barcha xabarlar");
		texts.put(R.string.categories, "Ruknlar");
		texts.put(R.string.pages, "Sahifalar");
		texts.put(R.string.ptr_pull_text, "Yangilash uchun torting...");
		// The texts contain the ‘ and ’ marks as literal characters, so replacing them with plain
		// apostrophes would change what is displayed.
		texts.put(R.string.ptr_release_text, "Yangilash uchun qo‘yib yuboring");
		texts.put(R.string.ptr_refreshing_text, "Yuklanmoqda");
		texts.put(R.string.alert_title, "Diqqat");
		// The \n splits the message into two lines; no_internet_connection below reuses the same
		// first line with a shorter second one.
		texts.put(R.string.network_error_text, "Internetga ulanib bo‘lmayapti :-(\nXabarlarni o‘qish uchun, iltimos, Internet bilan aloqani tekshirib ko‘ring.");
		texts.put(R.string.action_post, "Xabar");
		texts.put(R.string.action_category, "Rukn");
		texts.put(R.string.copyright, "© Example Media\nGroup");
		texts.put(R.string.notifications, "Bildirishlar");
		texts.put(R.string.reporter_hint, "Qiziqarli voqeaga duch keldingizmi? Voqeani rasmga tushira oldingizmi? U holda rasm va u haqida qisqacha ma’lumotni bizga quyidagi forma orqali yuboring.");
		texts.put(R.string.your_name, "Ismingiz");
		texts.put(R.string.your_email, "Email manzilingiz");
		texts.put(R.string.about_event, "Voqea haqida qisqacha");
		texts.put(R.string.filename, "Fayl nomi:");
		texts.put(R.string.mobile_reporter, "Mobil muxbir");
		texts.put(R.string.report_send_success, "Maktubingiz muvaffaqiyatli jo‘natildi. Rahmat!");
		texts.put(R.string.report_send_error, "Maktubingiz jo‘natilmadi :-( Marhamat, biz bilan email orqali bog‘laning.");
		texts.put(R.string.populate_fiesds, "Iltimos, voqea haqida qisqacha matn kiriting.");

		texts.put(R.string.no_cached_posts_in_category, "Ushbu ruknda saqlangan yangiliklar mavjud emas");
		texts.put(R.string.offline_popup_message, "Internet bo‘lmaganligi uchun saqlangan xabarlarni offlayn o‘qishingiz mumkin.");
		texts.put(R.string.share, "Bo‘lishing");
		texts.put(R.string.send, "Jo‘natish");
		texts.put(R.string.report_in_offline_mode, "Offlayn rejimda Mobil muxbir orqali xabar jo‘natib bo‘lmaydi. Iltimos, internet moslamalaringizni tekshirib, qayta urining.");
		texts.put(R.string.no_internet_connection, "Internetga ulanib bo‘lmayapti :-(\nIltimos, Internet bilan aloqani tekshirib ko‘ring.");
		texts.put(R.string.settings, "Sozlashlar");
		texts.put(R.string.notificationsDescription, "Muhim yangiliklar haqida bildirishlar qabul qilish");
		texts.put(R.string.alphabet, "Alifbo");
		texts.put(R.string.alphabetSubtitle, "Xabarlarni lotin yoki kirill yozuviga asoslangan alifboda o‘qish");
		texts.put(R.string.control_category, "Ruknlarni boshqarish");
		texts.put(R.string.control_font, "Shrift o‘lchami");
		texts.put(R.string.search, "Qidiruv");
		texts.put(R.string.logo_subtitle, "Yangiliklar daryosi");
		texts.put(R.string.refresh, "Yangilash");
		texts.put(R.string.language_select_title, "Xabarlar alifbosini tanlang");
		texts.put(R.string.txt_1, "Alifboni istalgan payt sozlashlardan o‘zgartirishingiz mumkin");
		texts.put(R.string.alphabet_latin, "Lotincha");
		// This label stays in Cyrillic script even in the Latin table.
		texts.put(R.string.alphabet_cyrill, "Кириллча");
		// reklama and advert map to the same text under different ids, as do share_see_all and
		// all; changing one entry leaves the other as it is.
		texts.put(R.string.reklama, "Reklama");
		texts.put(R.string.share_see_all, "Barchasi");
		texts.put(R.string.post_not_load, "Xabar yuklanmadi. Internet bilan aloqani tekshirib ko‘ring.");
		texts.put(R.string.favourite, "Tanlanganlar");
		texts.put(R.string.another_news, "Boshqa xabarlar");
		texts.put(R.string.choosen_news, "Tanlangan xabarlar yo‘q");
		texts.put(R.string.refresh_button, "Qayta yuklang");
		texts.put(R.string.are_you_like_daryo, "‘‘Daryo’’ sizga yoqadimi?");
		texts.put(R.string.rate_this_app, "U holda bizning dasturni baholang!");
		texts.put(R.string.rate_email, "Nima yoqmasligi haqida yozasizmi?");
		texts.put(R.string.no, "Yo‘q");
		texts.put(R.string.yes, "Ha");
		texts.put(R.string.rate, "Baholang");
		texts.put(R.string.app_error, "Dasturdagi xato");

		texts.put(R.string.open_in_browser, "Brauzerda oching");

		texts.put(R.string.no_connection_showed_from_cache, "Internet yo‘q. Avval saqlangan xabar ko‘rsatilyapti.");
		// Drawer entries of the later main screen.
		texts.put(R.string.manual, "Qo‘llanma");
		texts.put(R.string.last_news, "So‘nggi xabarlar");
		texts.put(R.string.afisha, "Afisha");
		texts.put(R.string.currency, "Valyuta kurslari");
		texts.put(R.string.weather, "Ob-havo");
		// The afisha's types and days.
		texts.put(R.string.all, "Barchasi");
		texts.put(R.string.kino, "Kino");
		texts.put(R.string.koncert, "Konsert");
		texts.put(R.string.teatr, "Teatr");
		texts.put(R.string.today, "Bugun");
		texts.put(R.string.tomorrow, "Ertaga");
		// The later lists' ad and story rows.
		texts.put(R.string.advert, "Reklama");
		texts.put(R.string.story, "Hikoya");
		texts.put(R.string.news, "xabar");
		texts.put(R.string.plr_news, "xabarlar");
	}

	/**
	 * The int id is auto-boxed for the map lookup; any id the constructor did not add yields null
	 * rather than an exception or fallback text.
	 */
	public String getText(@StringRes int id) {
		return texts.get(id);
	}
}
