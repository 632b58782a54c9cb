/*
 * Selection callback that reports the chosen position and its string value.
 */
package uz.muloqot.daryo.util;

public interface ItemSelectedListener<T> {
    public void onItemSelected(int position, String selectedValue);
}
