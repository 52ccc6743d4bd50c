/*
 * An ApiResult that carries a single text value to its reader.
 */
package unnamed;

public final class TextValue extends ApiResult {
  public final String text;

  public TextValue(String title, String text) {
    this.text = text;
  }
}
