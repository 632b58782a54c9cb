/*
 * Extends the Metrica library's content provider under this app's package, adding nothing.
 */
package uz.muloqot.daryo.provider;

public class MetricaContentProvider extends com.yandex.metrica.MetricaContentProvider {

}
