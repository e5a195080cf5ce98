package unnamed;

import javax.swing.text.AttributeSet;

import app.core.ObjectList2;

/**
 * The markup HtmlTextBuilder.appendHtml builds for one run: its options, the opening and closing
 * tags as text, and the same tags one by one (openTagList and closeTagList index for index).
 */
final class TagBuffer
{
	AttributeSet baseStyle;
	boolean emitAnchors;
	boolean useStyleFontSize;
	boolean emitColors;
	StringBuilder openTags;
	StringBuilder closeTags;
	ObjectList2 openTagList;
	ObjectList2 closeTagList;
}
