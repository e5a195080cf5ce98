/*
 * An ImageIcon that remembers a URL. The second constructor takes an image already loaded, with a
 * URL that is stored but not read.
 */
package app.core;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public final class UrlImageIcon extends ImageIcon {
  public URL url;

  public UrlImageIcon(URL imageUrl) {
    super(imageUrl);
    this.url = imageUrl;
  }

  public UrlImageIcon(Image image, URL url) {
    super(image);
    this.url = url;
  }
}
