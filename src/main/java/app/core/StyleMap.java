package app.core;

import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * Styled document that renderers fill run by run: add appends text in a style, newLine ends the
 * paragraph. Between beginBatch and endBatch the runs are collected and inserted in one go
 * (flushBatch), which is much faster than one insert per run.
 */
public class StyleMap extends DefaultStyledDocument {
  private ArrayList batch;
  private int batchSize;

  public StyleMap() {
    super();
  }

  /**
   * Appends text in the given style (null: no style) at the end of the document.
   */
  public void add(String text, AttributeSet style) {
    if (style == null) {
      style = SimpleAttributeSet.EMPTY;
    }
    if (batch == null) {
      try {
        insertString(getLength(), text, style);
      }
      catch (BadLocationException e) {
        throw new IllegalStateException(e);
      }
      return;
    }
    char[] chars = text.toCharArray();
    batch.add(new ElementSpec(style.copyAttributes(), ElementSpec.ContentType, chars, 0, chars.length));
    if (batch.size() >= batchSize) {
      flushBatch();
    }
  }

  /**
   * Ends the line (and paragraph) with a line break in the given style (null: no style).
   */
  public void newLine(AttributeSet style) {
    if (batch == null) {
      add("\n", style);
      return;
    }
    // In a batch the break closes the paragraph, and the next one opens with the paragraph
    // attributes of the current one.
    batch.add(new ElementSpec(style == null ? null : style.copyAttributes(), ElementSpec.ContentType,
                              new char[] {'\n'}, 0, 1));
    batch.add(new ElementSpec(null, ElementSpec.EndTagType));
    batch.add(new ElementSpec(getParagraphElement(getLength()).getAttributes(), ElementSpec.StartTagType));
    if (batch.size() >= batchSize) {
      flushBatch();
    }
  }

  /**
   * Starts collecting runs; every size runs they are inserted.
   */
  public void beginBatch(int size) {
    batch = new ArrayList();
    batchSize = size;
  }

  /**
   * Inserts the runs collected so far at the end of the document.
   */
  public void flushBatch() {
    if (batch == null || batch.isEmpty()) {
      return;
    }
    int offset = getLength();
    short direction = ElementSpec.JoinFractureDirection;

    try {
      // As DefaultStyledDocument does it: after a line break the runs start a paragraph of their
      // own, so the paragraph before is closed and the last one opened takes in the next one.
      // Otherwise the last paragraph opened takes in the rest of the one the runs went into.
      if (offset > 0 && getText(offset - 1, 1).equals("\n")) {
        AttributeSet paragraph = getParagraphElement(offset).getAttributes();

        batch.add(0, new ElementSpec(paragraph, ElementSpec.EndTagType));
        batch.add(1, new ElementSpec(paragraph, ElementSpec.StartTagType));
        direction = ElementSpec.JoinNextDirection;
      }
      ElementSpec[] specs = (ElementSpec[]) batch.toArray(new ElementSpec[batch.size()]);

      batch.clear();
      for (int i = specs.length - 1; i >= 0; i--) {
        if (specs[i].getType() == ElementSpec.StartTagType) {
          specs[i].setDirection(direction);
          break;
        }
      }
      insert(offset, specs);
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Inserts what is left and stops collecting.
   */
  public void endBatch() {
    flushBatch();
    batch = null;
  }
}
