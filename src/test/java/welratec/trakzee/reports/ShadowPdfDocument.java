/*
 * Replaces PdfDocument for tests that list this class in @Config shadows. startPage hands out a
 * page on a fresh bitmap-backed canvas, finishPage copies the text drawn on that canvas into one
 * shared buffer and records the page info, and writeTo writes out that buffer. Pages must be
 * finished one at a time in startPage/finishPage order, because both methods use the single canvas
 * field.
 */
package welratec.trakzee.reports;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/**
 * PdfDocument's native writer is not in Robolectric: pages get a plain canvas, and the document
 * writes the texts drawn on its pages, a line each, after the PDF mark.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
  /**
   * Info of each finished page, in finishing order, returned by getPages.
   */
  private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
  /**
   * Starts with the PDF header line; each drawn text is appended after it.
   */
  private final StringBuilder texts = new StringBuilder("%PDF-1.4\n");
  /**
   * The canvas of the page being drawn; each startPage replaces it, so finishPage reads only the
   * latest page.
   */
  private Canvas canvas;

  @Implementation
  protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
    canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
    // Page's constructor is not public, so it is reached by reflection and made accessible.
    Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
    page.setAccessible(true);
    return page.newInstance(canvas, info);
  }

  @Implementation
  protected void finishPage(PdfDocument.Page page) {
    // ShadowCanvas records every drawText call; each recorded text becomes one line of output.
    ShadowCanvas drawn = Shadow.extract(canvas);
    for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
      texts.append(drawn.getDrawnTextEvent(i).text).append('\n');
    }
    pages.add(page.getInfo());
  }

  @Implementation
  protected List<PdfDocument.PageInfo> getPages() {
    return pages;
  }

  @Implementation
  protected void writeTo(OutputStream out) throws IOException {
    out.write(texts.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Nothing to release, since no native document exists.
   */
  @Implementation
  protected void close() {}
}
