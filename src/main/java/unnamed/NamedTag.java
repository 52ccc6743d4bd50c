/*
 * An ApiResult holding one string, kept unchanged in text.
 */
package unnamed;

public final class NamedTag extends ApiResult{
    public final String text;

    public NamedTag(String s){
        text=s;
    }
}
