/*
 * Holds a list of hint strings given at construction.
 */
package uz.muloqot.daryo.model;

import java.util.List;

public class Hint {
    public List<String> hints;

    public Hint(List<String> hints) {
        this.hints = hints;
    }
}
