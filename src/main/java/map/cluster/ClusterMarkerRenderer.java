/*
 * Builds osmdroid cluster markers with a round bitmap icon that shows the item count, colored by
 * size; tapping one zooms the map to fit that cluster's items. The clusterer calls
 * buildClusterMarker once per cluster. It asks createClusterIcon for the bitmap, which stacks two
 * ovals, takes the fill color from colorForCount and lets IconGenerator draw the count into the
 * view from createCountView. Pixel sizes are scaled by the screen density, read once in the
 * constructor.
 */
package map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.ViewGroup;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.clustering.StaticCluster;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class ClusterMarkerRenderer extends RadiusMarkerClusterer {
    private final Context appContext;
    /**
     * Screen density, read once at construction; it scales the 3 dp ring inset and the 12 dp text
     * padding into pixels.
     */
    private final float density;

    public ClusterMarkerRenderer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.appContext = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Handles a cluster marker tap by passing the positions of all items in the captured cluster
     * to zoomToBoundingBox. It always returns true, whatever the list holds.
     */
    private static final boolean zoomToCluster(StaticCluster cluster, Marker marker, MapView mv) {
        Intrinsics.checkNotNullParameter(cluster, "$cluster");
        Log.e("SIZE", "" + cluster.getSize());
        ArrayList geoPoints = new ArrayList();
        int n = cluster.getSize();
        // One GeoPoint per index from 0 up to cluster.getSize(). If that count is zero, the list passed
        // on is empty.
        for (int i = 0; i < n; i++) {
            geoPoints.add(cluster.getItem(i).getPosition());
        }
        mv.zoomToBoundingBox(BoundingBox.fromGeoPoints(geoPoints), true, 100);
        return true;
    }

    // Larger clusters shift the hue from blue toward red
    private final int colorForCount(int size) {
        // Worked numbers: size 0 gives ratio 1 and hue 220, size 150 gives ratio 0.5 and hue 55,
        // and any size of 300 or more is clamped to ratio 0 and hue 0. Squaring the ratio makes
        // the hue drop fastest among small clusters.
        float maxSize = 300.0f;
        float clamped = Math.min(size, maxSize);
        float ratio = 1f - (clamped / maxSize);
        float hue = ratio * ratio * 220f;
        return Color.HSVToColor(new float[]{hue, 1f, 0.6f});
    }

    private final Bitmap createClusterIcon(int size) {
        IconGenerator iconGenerator = new IconGenerator(this.appContext);
        ShapeDrawable infill = new ShapeDrawable(new OvalShape());
        infill.getPaint().setColor(colorForCount(size));
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(0x80FFFFFF);
        // Layer order matters: the semi-transparent white oval is drawn first and the colored oval
        // on top of it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, infill});
        int strokePx = (int) (3 * this.density);
        // Insets the colored oval by strokePx on every side, so a white ring of that width shows
        // around it, e.g. 6 pixels at density 2.0; the cast truncates, so density 1.5 gives 4, not
        // 4.5.
        layers.setLayerInset(1, strokePx, strokePx, strokePx, strokePx);
        // IconGenerator finds the amu_text view inside this content view. So setContentView must
        // come before setTextAppearance, which styles that view, and before makeIcon, which writes
        // the count into it.
        iconGenerator.setContentView(createCountView(this.appContext, size));
        iconGenerator.setTextAppearance(R.style.amu_ClusterIcon_TextAppearance);
        iconGenerator.setBackground(layers);
        // Each call makes a new generator and a new bitmap with the count drawn in.
        Bitmap bitmap = iconGenerator.makeIcon(size + "");
        Intrinsics.checkNotNullExpressionValue(bitmap, "iconGenerator.makeIcon(size.toString() + \"\")");
        return bitmap;
    }

    private final SquareTextView createCountView(Context context, int size) {
        SquareTextView textView = new SquareTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // IconGenerator looks for this id to find the text view it fills; without it the count has
        // no place to be drawn.
        textView.setId(R.id.amu_text);
        // 12 dp on each side, e.g. 24 pixels at density 2.0; SquareTextView keeps width and height
        // equal, so the oval background draws as a circle.
        int padding = (int) (12 * this.density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        Intrinsics.checkNotNullParameter(cluster, "cluster");
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        Marker marker = new Marker(mapView);
        marker.setTitle("Cluster");
        marker.setPosition(cluster.getPosition());
        // With no info window, a tap is handled only by the click listener below.
        marker.setInfoWindow(null);
        // The anchor comes from fields inherited from the clusterer.
        marker.setAnchor(mAnchorU, mAnchorV);
        marker.setIcon(new BitmapDrawable(appContext.getResources(), createClusterIcon(cluster.getSize())));
        // The lambda captures this cluster, so each marker zooms to its own items.
        marker.setOnMarkerClickListener((m, mv) -> zoomToCluster(cluster, m, mv));
        return marker;
    }
}
