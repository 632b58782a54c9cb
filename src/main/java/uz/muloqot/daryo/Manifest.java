/*
 * Exposes one permission name as a string constant so other code can refer to it instead of
 * repeating the literal.
 */
package uz.muloqot.daryo;

public final class Manifest { 
  public static final class permission { 
    public static final String C2D_MESSAGE="uz.muloqot.daryo.permission.C2D_MESSAGE"; }
}
