/*
 * Repeats the identical C2D_MESSAGE permission constant, here under this library's package name.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "uz.muloqot.daryo.permission.C2D_MESSAGE";
	}
}
