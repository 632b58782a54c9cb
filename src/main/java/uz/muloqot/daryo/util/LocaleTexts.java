/*
 * Returns a UI string by resource id from the Latin or Cyrill table, chosen by isLatin.
 */
package uz.muloqot.daryo.util;

public class LocaleTexts {
	private Latin latin;
	private Cyrill cyrill;

	public LocaleTexts() {
		latin = new Latin();
		cyrill = new Cyrill();
	}

	public String getText(final int id, boolean isLatin) {
		return isLatin ? latin.getText(id) : cyrill.getText(id);
	}
}
