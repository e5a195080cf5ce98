/*
 * Holds one text fragment and its attribute set, as recorded by HtmlTextBuilder for replay.
 * toString prints the text, followed by the attributes when they are present.
 */
package unnamed;

import javax.swing.text.SimpleAttributeSet;

public final class StyledRun {

    public StyledRun(String text, SimpleAttributeSet attributes) {
        this.text = text;
        this.attributes = attributes;
    }

    public String text;
    public SimpleAttributeSet attributes;

    @Override
    public final String toString() {
        String ret = text;
        if (attributes != null) {
            ret += " " + attributes. toString();
        }
        return ret;
    }
}
