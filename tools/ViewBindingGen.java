/*
 * Generates view binding sources from layout XML and keeps the output folder matching the layouts.
 * main first maps every layout name to a binding class, from hand-written sources and then from
 * each layout not marked ignored, so collect can type an include's field whatever order the
 * layouts are read in. generate turns one parsed root into source text, and the order in which
 * collect finds id-bearing views fixes the order of fields, constructor parameters and lookups in
 * bind. A file is rewritten only when its text changes, and files no layout produced are deleted.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * View binding classes, as the Android build generates them: one class per layout of res/layout
 * (lay_foo.xml gives LayFooBinding in package app.binding), a field per view with an id (named in
 * camel case, typed by its tag or tools:viewBindingType; an include with an id gives the included
 * layout's binding), getRoot(), inflate() and bind(). A layout with
 * tools:viewBindingIgnore="true" gets none: a hand-written binding serves it (found in HAND_DIR
 * by the R.layout it inflates, so that includes of it get that class).
 *
 * usage: java tools/ViewBindingGen.java RES_DIR HAND_DIR OUT_DIR R_PACKAGE
 */
public class ViewBindingGen {
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String TOOLS = "http://schemas.android.com/tools";
  static final String PKG = "app.binding";
  static final Set<String> VIEW_PKG = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

  /**
   * One binding field: Java name, fully qualified type, the layout id it is found by, and for an
   * include the included layout's name (null otherwise), which makes bind call that layout's bind
   * on the found view.
   */
  record Field(String name, String type, String id, String include) {}

  public static void main(String[] args) throws Exception {
    File layouts = new File(args[0], "layout");
    File out = new File(args[2], PKG.replace('.', '/'));
    String rPackage = args[3];
    Map<String, String> bindingOf = new TreeMap<>();
    // Only the first R.layout reference in each hand-written file counts, and the class is named
    // in app.binding after its file name.
    File[] hand = new File(args[1]).listFiles((d, n) -> n.endsWith(".java"));
    Pattern inflates = Pattern.compile("R\\.layout\\.(\\w+)");
    for (File f : hand == null ? new File[0] : hand) {
      Matcher m = inflates.matcher(Files.readString(f.toPath()));
      if (m.find()) {
        bindingOf.put(m.group(1), PKG + "." + f.getName().replace(".java", ""));
      }
    }
    Map<String, Element> roots = new TreeMap<>();
    File[] files = layouts.listFiles((d, n) -> n.endsWith(".xml"));
    for (File f : files == null ? new File[0] : files) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document doc = factory.newDocumentBuilder().parse(f);
      String layout = f.getName().replace(".xml", "");
      Element root = doc.getDocumentElement();
      if ("true".equals(root.getAttributeNS(TOOLS, "viewBindingIgnore"))) {
        continue;
      }
      roots.put(layout, root);
      // Runs after the hand-written entries, so a layout that is not ignored maps to its generated
      // class even when a hand-written file also inflates it.
      bindingOf.put(layout, PKG + "." + className(layout));
    }
    out.mkdirs();
    Set<String> written = new java.util.HashSet<>();
    for (Map.Entry<String, Element> e : roots.entrySet()) {
      String java = generate(e.getKey(), e.getValue(), bindingOf, rPackage);
      File target = new File(out, className(e.getKey()) + ".java");
      written.add(target.getName());
      // An unchanged file is left untouched, so its modification time stays the same.
      if (!target.exists() || !Files.readString(target.toPath()).equals(java)) {
        Files.writeString(target.toPath(), java, StandardCharsets.UTF_8);
      }
    }
    // Deletes every file in the output folder that this run did not write, such as the binding of
    // a removed or newly ignored layout.
    for (File old : out.listFiles()) {
      if (!written.contains(old.getName())) {
        old.delete();
      }
    }
  }

  static String className(String layout) {
    return camel(layout, true) + "Binding";
  }

  /**
   * Splits on underscores, skips empty parts and upper-cases each part's first letter, except the
   * first part's when upper is false; the rest of a part stays as written: camel("lay_foo", true)
   * gives "LayFoo", camel("btn_ok", false) gives "btnOk".
   */
  static String camel(String name, boolean upper) {
    StringBuilder b = new StringBuilder();
    for (String part : name.split("_")) {
      if (!part.isEmpty()) {
        b.append(b.length() == 0 && !upper ? part.substring(0, 1).toLowerCase() : part.substring(0, 1).toUpperCase())
            .append(part.substring(1));
      }
    }
    return b.toString();
  }

  /**
   * A tools:viewBindingType overrides the tag and a <view> tag takes its class attribute; a dotted
   * name is kept as is, and a bare name goes to android.view when listed in VIEW_PKG, else
   * android.widget: TextView gives android.widget.TextView, SurfaceView gives
   * android.view.SurfaceView.
   */
  static String typeOf(Element el) {
    String tag = el.getAttributeNS(TOOLS, "viewBindingType");
    if (tag.isEmpty()) {
      tag = el.getTagName();
    }
    if (tag.equals("view")) {
      tag = el.getAttribute("class");
    }
    if (tag.equals("fragment") || tag.equals("merge")) {
      return "android.view.View";
    }
    if (tag.contains(".")) {
      return tag;
    }
    if (tag.equals("WebView")) {
      return "android.webkit.WebView";
    }
    return (VIEW_PKG.contains(tag) ? "android.view." : "android.widget.") + tag;
  }

  static String idOf(Element el) {
    // getAttributeNS gives an empty string for a missing attribute, which matches neither prefix
    // and yields null, as does an @android:id/ reference, so such views get no field.
    String id = el.getAttributeNS(ANDROID, "id");
    return id.startsWith("@+id/") || id.startsWith("@id/") ? id.substring(id.indexOf('/') + 1) : null;
  }

  /**
   * Walks element children depth first in document order; a repeated id keeps only its first
   * field. An include is never entered and gets a field only with an id and a known binding for
   * its layout.
   */
  static void collect(Element el, List<Field> fields, Map<String, String> bindingOf) {
    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) {
        continue;
      }
      Element child = (Element) n;
      String id = idOf(child);
      boolean known = id != null && fields.stream().anyMatch(f -> f.id().equals(id));
      if (child.getTagName().equals("include")) {
        String layout = child.getAttribute("layout").replace("@layout/", "");
        if (id != null && !known && bindingOf.containsKey(layout)) {
          fields.add(new Field(camel(id, false), bindingOf.get(layout), id, layout));
        }
        continue;
      }
      if (id != null && !known) {
        fields.add(new Field(camel(id, false), typeOf(child), id, null));
      }
      collect(child, fields, bindingOf);
    }
  }

  static String generate(String layout, Element root, Map<String, String> bindingOf, String r) {
    String cls = className(layout);
    boolean merge = root.getTagName().equals("merge");
    // A merge root has no view of its own, so its binding holds the parent it was inflated into,
    // as a plain View.
    String rootType = merge ? "android.view.View" : typeOf(root);
    List<Field> fields = new ArrayList<>();
    String rootId = idOf(root);
    if (rootId != null) {
      fields.add(new Field(camel(rootId, false), rootType, rootId, null));
    }
    collect(root, fields, bindingOf);
    StringBuilder s = new StringBuilder();
    s.append("package ").append(PKG).append(";\n\n")
        .append("/** Generated by tools/ViewBindingGen.java from res/layout/").append(layout).append(".xml. */\n")
        .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
        .append("  private final ").append(rootType).append(" rootView;\n");
    for (Field f : fields) {
      s.append("  public final ").append(f.type()).append(' ').append(f.name()).append(";\n");
    }
    s.append("\n  private ").append(cls).append('(').append(rootType).append(" rootView");
    for (Field f : fields) {
      s.append(", ").append(f.type()).append(' ').append(f.name());
    }
    s.append(") {\n    this.rootView = rootView;\n");
    for (Field f : fields) {
      s.append("    this.").append(f.name()).append(" = ").append(f.name()).append(";\n");
    }
    s.append("  }\n\n  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
    if (merge) {
      s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {\n")
          .append("    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n")
          .append("    inflater.inflate(").append(r).append(".R.layout.").append(layout).append(", parent);\n")
          .append("    return bind(parent);\n  }\n\n");
    } else {
      // Inflates with attachToParent false and adds the view afterwards, so the parent still
      // supplies layout parameters while the caller chooses whether to attach.
      s.append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater) {\n")
          .append("    return inflate(inflater, null, false);\n  }\n\n")
          .append("  public static ").append(cls).append(" inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {\n")
          .append("    android.view.View root = inflater.inflate(").append(r).append(".R.layout.").append(layout).append(", parent, false);\n")
          .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
    }
    s.append("  public static ").append(cls).append(" bind(android.view.View rootView) {\n");
    // The root's field, when the root has an id, is first in fields and is filled by casting
    // rootView instead of a lookup; lookups is a view of the rest.
    List<Field> lookups = fields.subList(rootId != null ? 1 : 0, fields.size());
    StringBuilder args = new StringBuilder("(" + rootType + ") rootView");
    for (Field f : fields) {
      args.append(", ").append(lookups.contains(f) ? f.name() : "(" + rootType + ") rootView");
    }
    if (lookups.isEmpty()) {
      s.append("    return new ").append(cls).append('(').append(args).append(");\n  }\n}\n");
      return s.toString();
    }
    // Each lookup stores its id before searching, so a failed search leaves the labelled block
    // with id naming the missing view, which the exception message resolves to its resource name.
    s.append("    int id;\n    missingId: {\n");
    for (Field f : lookups) {
      s.append("      id = ").append(r).append(".R.id.").append(f.id()).append(";\n");
      if (f.include() != null) {
        // An include's view is found by the include's id and handed to the included layout's
        // binding class, whose bind checks that layout's own views.
        s.append("      android.view.View ").append(f.name()).append("View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);\n")
            .append("      if (").append(f.name()).append("View == null) {\n        break missingId;\n      }\n")
            .append("      ").append(f.type()).append(' ').append(f.name()).append(" = ").append(f.type())
            .append(".bind(").append(f.name()).append("View);\n");
      } else {
        s.append("      ").append(f.type()).append(' ').append(f.name())
            .append(" = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);\n")
            .append("      if (").append(f.name()).append(" == null) {\n        break missingId;\n      }\n");
      }
    }
    s.append("      return new ").append(cls).append('(').append(args).append(");\n    }\n")
        .append("    String missingId = rootView.getResources().getResourceName(id);\n")
        .append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n");
    return s.toString();
  }
}
