/*
 * Click callback that reports only the clicked item's position.
 */
package uz.muloqot.daryo.util;

public interface ItemClickListener<T> {
    public void onClick(int position);
}
