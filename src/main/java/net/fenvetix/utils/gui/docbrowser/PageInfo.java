package net.fenvetix.utils.gui.docbrowser;

import java.net.URL;

import javax.swing.Icon;

/**
 * An object of this class represents help page information in tree structure.
 */
public final class PageInfo {

  private final URL url;
  private final String name;
  private final String id;
  private final Icon icon;

  /**
   * Creates a new object.
   * @param url Page URL.
   * @param name Page name.
   * @param id Page id.
   * @param icon Page icon.
   */
  public PageInfo(URL url, String name, String id, Icon icon) {
    this.url = url;
    // A null name is stored as an empty string, so getName never returns null.
    this.name = name == null ? "" : name;
    // An empty id is stored as null, so ids are either null or non-empty.
    this.id = (id == null) || (!id.isEmpty()) ? id : null;
    this.icon = icon;
  }

  /**
   * A convenience constructor setting null icon.
   * @param url Page URL.
   * @param name Page name.
   * @param id Page id.
   */
  public PageInfo(URL url, String name, String id) {
    this(url, name, id, null);
  }

  /**
   * A convenience constructor setting null icon and null id.
   * @param url Page URL.
   * @param name Page name.
   */
  public PageInfo(URL url, String name) {
    this(url, name, null, null);
  }

  /**
   * See the <I>name</I> attribute.
   * @see #PageInfo
   */
  public String getName() { return name; }

  /**
   * See the <I>url</I> attribute.
   * @see #PageInfo
   */
  public URL getUrl() { return url; }

  /**
   * See the <I>icon</I> attribute.
   * @see #PageInfo
   */
  public Icon getIcon() { return icon; }
}
