/*
 * Holds the generated integer identifier of the app_name string resource.
 */
package top.gardario.circularanim;

public final class R$string {
  public static final int app_name = 2131886136;
  private R$string() {}
}
