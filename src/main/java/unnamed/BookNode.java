package unnamed;

import javax.swing.ImageIcon;

/**
 * The user object of one node of the book tree: the root (book and chapter 0), a book (chapter
 * 0) or a chapter of a book. The tree shows label, with icon (openIcon while the node is
 * expanded) where one is given.
 */
public final class BookNode
{
	ImageIcon icon;
	ImageIcon openIcon;
	String label;
	int book;
	int chapter;

	public BookNode(ImageIcon icon, ImageIcon openIcon, String label, int book, int chapter)
	{
		this.icon = icon;
		this.openIcon = openIcon;
		this.label = label;
		this.book = book;
		this.chapter = chapter;
	}

	public String toString()
	{
		return label;
	}
}
