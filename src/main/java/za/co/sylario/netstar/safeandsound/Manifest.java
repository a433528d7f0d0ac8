/*
 * Holds the app's custom permission name as a string constant.
 */
package za.co.sylario.netstar.safeandsound;

public final class Manifest {
  public static final class permission {
  	public static final String toyotavts = "za.co.toyotavts";
  }
}
