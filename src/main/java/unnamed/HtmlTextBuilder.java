/*
 * Turns runs of text carrying Swing attribute sets into HTML and appends them to the shared output
 * buffer, optionally recording each run so the whole buffer can be rebuilt later. Calls flow from
 * appendText to appendStyled, which records the run when recording is on and then either appends
 * plain text or hands off to the static appendHtml. appendHtml reads recognized style, CSS,
 * HTML-tag and custom keys into local values, drops any value that matches the base style, and
 * wraps the text in opening tags and their closing tags in reverse order. Callers must assign
 * output before the first append; replay assigns a fresh buffer itself. splitLines is an
 * independent helper that breaks text at br tags and line endings.
 */
package unnamed;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

import app.core.AppContext;
import app.core.ObjectList2;
import app.core.StyleMap;
import app.core.UrlImageIcon;

public class HtmlTextBuilder {

    /**
     * When false, appendStyled writes the raw text with no escaping and no markup, and the
     * attributes are ignored.
     */
    boolean convertToHtml = true;

    /**
     * When true, custom keys such as VERSENAME or STRONG are encoded into an a name anchor placed
     * around the text.
     */
    boolean emitAnchors = true;

    /**
     * Takes effect only when a font family is also written, because the font-size style is added
     * inside the face attribute string.
     */
    boolean useStyleFontSize = true;

    /**
     * When false, neither color nor bgcolor is written, which also suppresses the span that
     * carries the background style.
     */
    boolean emitColors = true;

    protected FilterRule[] searchRules;

    /**
     * While true, appendStyled stores every run in entries before writing it. replay switches it
     * off during its loop so that replayed runs are not stored a second time.
     */
    public boolean recording;
    /**
     * Must be assigned before the first appendStyled call. The constructor leaves it null, and
     * only replay creates a new buffer.
     */
    public StringBuilder output;
    /**
     * Created lazily on the first recorded run. replay needs it to be non-null.
     */
    public ObjectList2 entries;

    /**
     * Recording starts off, so no runs are stored until a caller sets recording.
     */
    public HtmlTextBuilder() {
        recording = false;
    }

    /**
     * Discards the current output and rewrites it from the recorded runs, passing a null base
     * style and no escaping for each one. It leaves recording set to true afterwards, whatever its
     * earlier value was.
     */
    public final void replay(boolean texReplay) {
        recording = false;
        output = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            StyledRun run = (StyledRun) entries.get(i);
            appendStyled(run.text, run.attributes, null, false);
        }
        recording = true;
    }

    /**
     * Shorthand for appendStyled with escaping switched on.
     */
    public final void appendText(String text, SimpleAttributeSet attr,
                                 AttributeSet style) {
        appendStyled(text, attr, style, true);
    }

    /**
     * Writes a single run. Text is normalized with AppContext.normalizeText only while recording,
     * and the normalized text is then also the text that gets written.
     */
    public final void appendStyled(String text, SimpleAttributeSet attr,
                                   AttributeSet style, boolean escapeHtml) {
        if (recording) {
            if (entries == null) {
                entries = new ObjectList2();
            }
            // With keepRawText set, both the recorded text and the written text are exactly what
            // the caller passed in.
            if (!keepRawText) {
                text = AppContext.normalizeText(text);
            }
            // Only the text and attr are stored, not style or escapeHtml, so replay has to supply
            // its own values for those.
            entries.add(new StyledRun(text, attr));
        }
        if (!convertToHtml) {
            output.append(text);
            return;
        }
        appendHtml(output, text, attr, style, escapeHtml, emitAnchors, useStyleFontSize, emitColors);
    }

    /**
     * Static and free of any builder state, so the caller passes in every flag. A TagBuffer
     * collects the tags: openTags and closeTags are the strings that end up wrapping the text,
     * while openTagList and closeTagList are filled in parallel and never read here.
     */
    public static void appendHtml(StringBuilder htmlBuf, String text,
            AttributeSet attr, AttributeSet style, boolean escapeHtml,
            boolean emitAnchors, boolean useStyleFontSize, boolean emitColors) {
        // A null attribute set writes the text unchanged, and escapeHtml is ignored in that case.
        if (attr == null) {
            htmlBuf.append(text);
            return;
        }
        if (escapeHtml) {
            text = AppContext.escapeHtml(text);
        }
        // Each entry added to openTagList is paired with a closeTagList entry, empty for void tags
        // such as img and hr, so that the two lists stay index-aligned.
        TagBuffer tb = new TagBuffer();
        tb.baseStyle = style;
        tb.emitAnchors = emitAnchors;
        tb.useStyleFontSize = useStyleFontSize;
        tb.emitColors = emitColors;
        AttributeSet attributes = attr;
        tb.openTags = new StringBuilder();
        tb.closeTags = new StringBuilder();
        tb.openTagList = new ObjectList2();
        tb.closeTagList = new ObjectList2();
        if (attributes != null) {
            Color foreground = null;
            Color background = null;
            String fontFamily = null;
            int fontSize = 0;
            boolean bold = false;
            boolean italic = false;
            boolean underline = false;
            boolean superscript = false;
            boolean renderFont = false;
            boolean renderSpan = false;
            Object verseNameVal = null;
            Object bibleVal = null;
            Object wordIDVal = null;
            Object wordStartPosVal = null;
            Object dictStartVal = null;
            Object strongVal = null;
            Object morphVal = null;
            Object footNoteVal = null;
            Object internetVal = null;
            Object bibleRefVal = null;
            Object bibleRefExtendedVal = null;
            Object previousVal = null;
            Object nextVal = null;
            // Several keys can set the same value, for example StyleConstants.FontSize, the CSS
            // font-size and the FONT tag. Whichever key is enumerated last wins. StyleConstants
            // booleans can clear a flag, while the tag-style keys can only set it.
            Enumeration attrNames = attributes.getAttributeNames();
            if (attrNames.hasMoreElements()) {
                while (attrNames.hasMoreElements()) {
                    Object attrName = attrNames.nextElement();
                    Object attrValue = attributes.getAttribute(attrName);
                    if (attrName == StyleConstants.NameAttribute) {
                    } else if (attrName == StyleConstants.FontFamily) {
                        fontFamily = (String) attrValue;
                    } else if (attrName == StyleConstants.FontSize) {
                        fontSize = ((Integer) attrValue).intValue();
                    } else if (attrName == StyleConstants.Bold) {
                        bold = ((Boolean) attrValue).booleanValue();
                    } else if (attrName == StyleConstants.Italic) {
                        italic = ((Boolean) attrValue).booleanValue();
                    } else if (attrName == StyleConstants.Underline) {
                        underline = ((Boolean) attrValue).booleanValue();
                    } else if (attrName == StyleConstants.Superscript) {
                        superscript = ((Boolean) attrValue).booleanValue();
                    } else if (attrName == StyleConstants.Foreground) {
                        foreground = (Color) attrValue;
                    } else if (attrName == StyleConstants.Background) {
                        background = (Color) attrValue;
                    } else if (attrName == StyleConstants.IconAttribute) {
                        ImageIcon imageIcon = (ImageIcon) attrValue;
                        if (imageIcon instanceof UrlImageIcon) {
                            UrlImageIcon urlImageIcon = (UrlImageIcon) imageIcon;
                            String urlstr = "" + urlImageIcon.url;
                            String str = "<img src=\"" + urlstr + "\"" + " width=\"" + imageIcon.getIconWidth() + "\"" + " height=\"" + imageIcon.getIconHeight() + "\"></img>";
                            tb.openTags.append(str);
                            tb.openTagList.add(str);
                            tb.closeTagList.add("");
                        }
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.FONT_FAMILY) {
                        fontFamily = attrValue.toString();
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.FONT_SIZE) {
                        fontSize = AppContext.parseInt(attrValue.toString());
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.COLOR) {
                        String colorValue = "" + attrValue;
                        foreground = AppContext.parseColor(colorValue);
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.FONT_STYLE) {
                        String fontStyle = "" + attrValue;
                        if (fontStyle.indexOf("italic") >= 0) {
                            italic = true;
                        }
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.TEXT_DECORATION) {
                        String textDecoration = "" + attrValue;
                        if (textDecoration.indexOf("underline") >= 0) {
                            underline = true;
                        }
                        textDecoration.indexOf("line-through");
                        // Any value containing sup, including super, turns superscript on.
                        if (textDecoration.indexOf("sup") >= 0) {
                            superscript = true;
                        }
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.FONT_WEIGHT) {
                        String fontWeight = "" + attrValue;
                        // Only the exact string bold counts. Numeric weights such as 700 leave
                        // bold unchanged.
                        if (fontWeight.equals("bold")) {
                            bold = true;
                        }
                    } else if (attrName == javax.swing.text.html.CSS.Attribute.BACKGROUND_COLOR) {
                        String bgColor = "" + attrValue;
                        background = AppContext.parseColor(bgColor);
                    } else if (attrName == HTML.Tag.B) {
                        bold = true;
                    } else if (attrName == HTML.Tag.I) {
                        italic = true;
                    } else if (attrName == HTML.Tag.U) {
                        underline = true;
                    } else if (attrName == HTML.Tag.SUP) {
                        superscript = true;
                    } else if (attrName == HTML.Tag.FONT) {
                        // The value is cast to SimpleAttributeSet and read through plain string
                        // keys. pt is removed before parsing, so 12pt becomes 12.
                        SimpleAttributeSet fontAttrs = (SimpleAttributeSet) attrValue;
                        if (fontAttrs.isDefined("face")) {
                            fontFamily = "" + fontAttrs.getAttribute("face");
                        }
                        if (fontAttrs.isDefined("font-size")) {
                            String fontSizeStr = "" + fontAttrs.getAttribute("font-size");
                            fontSizeStr = AppContext.replace(fontSizeStr, "pt", "");
                            fontSize = AppContext.parseInt(fontSizeStr);
                        }
                    } else if (attrName.equals("VERSENAME")) {
                        verseNameVal = attrValue;
                    } else if (attrName.equals("BIBLE")) {
                        bibleVal = attrValue;
                    } else if (attrName.equals("WORDID")) {
                        wordIDVal = attrValue;
                    } else if (attrName.equals("WORDSTARTPOS")) {
                        wordStartPosVal = attrValue;
                    } else if (attrName.equals("DICTSTART")) {
                        dictStartVal = attrValue;
                    } else if (attrName.equals("STRONG")) {
                        strongVal = attrValue;
                    } else if (attrName.equals("MORPH")) {
                        morphVal = attrValue;
                    } else if (attrName.equals("FOOTNOTE")) {
                        footNoteVal = attrValue;
                    } else if (attrName.equals("INTERNET")) {
                        internetVal = attrValue;
                    } else if (attrName.equals("BIBLEREF")) {
                        bibleRefVal = attrValue;
                    } else if (attrName.equals("BIBLEREFEXTENDED")) {
                        bibleRefExtendedVal = attrValue;
                    } else if (attrName.equals("PREVIOUS")) {
                        previousVal = attrValue;
                    } else if (attrName.equals("NEXT")) {
                        nextVal = attrValue;
                    } else if (attrName.toString().equalsIgnoreCase("b")) {
                        bold = true;
                    } else if (attrName.toString().equalsIgnoreCase("i")) {
                        italic = true;
                    } else if (attrName.toString().equalsIgnoreCase("u")) {
                        underline = true;
                    } else if (attrName.toString().equalsIgnoreCase("sup")) {
                        superscript = true;
                    } else if (attrName.equals("$ename")) {
                    } else {
                        // An unrecognized key is only logged, together with its class, and adds no
                        // markup.
                        AppContext.log(" attrName:" + attrName + "  " + attrName.getClass());
                    }
                    // This check sits outside the chain, so an hr key, which matches none of the
                    // branches above, is both logged and turned into a void hr tag.
                    if (attrName.toString().equalsIgnoreCase("hr")) {
                        String str = "<hr>";
                        tb.openTags.append(str);
                        tb.openTagList.add(str);
                        tb.closeTagList.add("");
                    }
                }
            }
            // Drops the foreground when the base style already defines the same color, so
            // inherited formatting is not repeated. The next three blocks do the same for the
            // background, the font family (compared ignoring case and cleared to empty) and the
            // font size (cleared to 0).
            if (!(foreground == null ||
                  tb.baseStyle == null ||
                  !tb.baseStyle.isDefined(StyleConstants.Foreground))) {
                Color x = StyleConstants.getForeground(tb.baseStyle);
                if ((x != null) &&
                    (AppContext.sameColor(foreground, x))) {
                    foreground = null;
                }
            }
            if (!(background == null ||
                  tb.baseStyle == null ||
                  !tb.baseStyle.isDefined(StyleConstants.Background))) {
                Color x = StyleConstants.getBackground(tb.baseStyle);
                if ((x != null) &&
                    (AppContext.sameColor(background, x))) {
                    background = null;
                }
            }
            if (!(AppContext.isEmpty(fontFamily) ||
                  tb.baseStyle == null ||
                  !tb.baseStyle.isDefined(StyleConstants.FontFamily))) {
                String x = StyleConstants.getFontFamily(tb.baseStyle);
                if (!(AppContext.isEmpty(x)) &&
                    (fontFamily.equalsIgnoreCase(x))) {
                    fontFamily = "";
                }
            }
            if (!((fontSize <= 0) ||
                  tb.baseStyle == null ||
                  !tb.baseStyle.isDefined(StyleConstants.FontSize))) {
                int x = StyleConstants.getFontSize(tb.baseStyle);
                if ((x > 0) && (fontSize == x)) {
                    fontSize = 0;
                }
            }// find attributes to add
            String fontAttrs = "";
            String fgAttrs = "";
            String bgAttrs = "";
            String styleAttrs = "";
            String anchorAttrs = "";
            // Example: family Serif with size 14 and useStyleFontSize on gives face="Serif"
            // style="font-size: 14pt". With size 0 or the flag off, only face is written. A size
            // is never written without a family.
            if (!((AppContext.isEmpty(fontFamily)))) {
                fontAttrs = " face=\"" + fontFamily;
                if ((tb.useStyleFontSize) && (fontSize > 0)) {
                    fontAttrs = fontAttrs + "\" style=\"font-size: " + fontSize + "pt";
                }
                fontAttrs = fontAttrs + "\"";
                renderFont = true;
            }
            if ((tb.emitColors) && (foreground != null)) {
                // A color is skipped when all of its RGB bits are zero, so pure black never yields
                // a color attribute. Color.BLACK.getRGB() is 0xFF000000, and masking it with
                // 0xFFFFFF leaves 0; the alpha byte plays no part.
                if ((foreground.getRGB() & 0xFFFFFF) != 0) {
                    fgAttrs = " color=\"" + AppContext.toHex(foreground) + "\"";
                    renderFont = true;
                }
            }
            // A background is written twice: as bgcolor on the font tag and as a background-color
            // style on a separate span.
            if ((tb.emitColors) && (background != null)) {
                if ((background.getRGB() & 0xFFFFFF) != 0) {
                    bgAttrs = " bgcolor=\"" + AppContext.toHex(background) + "\"";
                    renderFont = true;
                    styleAttrs = " style=\"background-color: " + AppContext.toHex(background) + "\"";
                    renderSpan = true;
                }
            }
            // custom attributes are encoded into the anchor name as KEY;value pairs
            if (tb.emitAnchors) {
                // Keys are appended in this fixed order, whatever order the set enumerated them
                // in. A value of an unexpected type is skipped without notice: String is expected,
                // except Integer for WORDID and WORDSTARTPOS. Example: VERSENAME Gen 1:1 with
                // WORDID 5 gives VERSENAME;Gen 1:1;WORDID;5.
                if (!((verseNameVal == null) || !(verseNameVal instanceof String))) {
                    // A separator is added only once at least one pair has already been written.
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) verseNameVal;
                    anchorAttrs = anchorAttrs + "VERSENAME;" + attrValue;
                }
                if (!((bibleVal == null) || !(bibleVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) bibleVal;
                    anchorAttrs = anchorAttrs + "BIBLE;" + attrValue;
                }
                if (!((wordIDVal == null) || !(wordIDVal instanceof Integer))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    Integer attrValue = (Integer) wordIDVal;
                    anchorAttrs = anchorAttrs + "WORDID;" + attrValue;
                }
                if (!((wordStartPosVal == null) || !(wordStartPosVal instanceof Integer))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    Integer attrValue = (Integer) wordStartPosVal;
                    anchorAttrs = anchorAttrs + "WORDSTARTPOS;" + attrValue;
                }
                if (!((dictStartVal == null) || !(dictStartVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) dictStartVal;
                    anchorAttrs = anchorAttrs + "DICTSTART;" + attrValue;
                }
                if (!((strongVal == null) || !(strongVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) strongVal;
                    anchorAttrs = anchorAttrs + "STRONG;" + attrValue;
                }
                if (!((morphVal == null) || !(morphVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) morphVal;
                    anchorAttrs = anchorAttrs + "MORPH;" + attrValue;
                }
                if (!((footNoteVal == null) || !(footNoteVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) footNoteVal;
                    anchorAttrs = anchorAttrs + "FOOTNOTE;" + attrValue;
                }
                if (!((internetVal == null) || !(internetVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) internetVal;
                    anchorAttrs = anchorAttrs + "INTERNET;" + attrValue;
                }
                if (!((bibleRefVal == null) || !(bibleRefVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) bibleRefVal;
                    anchorAttrs = anchorAttrs + "BIBLEREF;" + attrValue;
                }
                if (!((bibleRefExtendedVal == null) || !(bibleRefExtendedVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) bibleRefExtendedVal;
                    anchorAttrs = anchorAttrs + "BIBLEREFEXTENDED;" + attrValue;
                }
                if (!((previousVal == null) || !(previousVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) previousVal;
                    anchorAttrs = anchorAttrs + "PREVIOUS;" + attrValue;
                }
                if (!((nextVal == null) || !(nextVal instanceof String))) {
                    if (!("".equals(anchorAttrs))) {
                        anchorAttrs = anchorAttrs + ";";
                    }
                    String attrValue = (String) nextVal;
                    anchorAttrs = anchorAttrs + "NEXT;" + attrValue;
                }
            }
            // The joined pairs are passed through AppContext.escapeHtml before being placed in the
            // name attribute.
            if ((anchorAttrs != null) && !("".equals(anchorAttrs))) {
                String str = "<a name=\"" + AppContext.escapeHtml(anchorAttrs) + "\">";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</a>");
            }
            // Opening order is any img or hr tags from the loop, then anchor, font, span, sup, b,
            // i and u.
            if (renderFont) {
                String str = "<font " + fontAttrs + fgAttrs + bgAttrs + ">";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</font>");
            }
            if (renderSpan) {
                String str = "<span " + styleAttrs + ">";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</span>");
            }
            if (superscript) {
                String str = "<sup>";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</sup>");
            }
            if (bold) {
                String str = "<b>";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</b>");
            }
            if (italic) {
                String str = "<i>";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</i>");
            }
            if (underline) {
                String str = "<u>";
                tb.openTags.append(str);
                tb.openTagList.add(str);
                tb.closeTagList.add("</u>");
            }
            // Closing tags are appended in exactly the reverse of the opening order, so the markup
            // nests properly. For example, bold with italic gives <b><i>text</i></b>.
            if (underline) {
                tb.closeTags.append("</u>");
            }
            if (italic) {
                tb.closeTags.append("</i>");
            }
            if (bold) {
                tb.closeTags.append("</b>");
            }
            if (superscript) {
                tb.closeTags.append("</sup>");
            }
            if (renderSpan) {
                tb.closeTags.append("</span>");
            }
            if (renderFont) {
                tb.closeTags.append("</font>");
            }
            if ((anchorAttrs != null) && !("".equals(anchorAttrs))) {
                tb.closeTags.append("</a>");
            }
        }
        // Void tags have no closing counterpart, so only the paired tags wrap the text.
        htmlBuf.append(tb.openTags);
        htmlBuf.append(text);
        htmlBuf.append(tb.closeTags);
    }

    /**
     * The three br spellings are first turned into newlines, so br-separated and newline-separated
     * text split the same way.
     */
    public static ObjectList2 splitLines(String str) {
        str = AppContext.replace(str, "<br>", "\n");
        str = AppContext.replace(str, "<br/>", "\n");
        str = AppContext.replace(str, "<br />", "\n");
        ObjectList2 lines = AppContext.split(str, "\n", false);
        // A single piece means no newline was found, so the split is retried with carriage returns
        // as separators.
        if (lines.size() == 1) {
            lines = AppContext.split(str, "\r", false);
        }
        // Removes leftover carriage returns. For example, a\r\nb splits at the newline into a\r
        // and b, and this loop turns the first piece into a.
        for (int i = (lines.size() - 1); i >= 0; i--) {
            String line = (String) lines.get(i);
            int k = line.indexOf("\r");
            if (k != -1) {
                lines.set(i, AppContext.replace(line, "\r", ""));
            }
        }
        return lines;
    }

    StyleMap styleMap;
    /**
     * When true, appendStyled skips AppContext.normalizeText for both the recorded and the written
     * text.
     */
    boolean keepRawText;
    boolean escapeHtml;
    boolean forceWords;
    IndexQuery search;
    Settings htmlOptions;
    {
        // The instance initializer runs before the constructor body, so every builder starts with
        // Settings.DEFAULT.
        htmlOptions = Settings.DEFAULT;
    }
}
