/*
 * A Lottie layer that owns a CompositeLayer built on a "__container" path. Bounds, key-path lookup
 * and content drawing are handed to that composite. Bounds first come from the base class. The
 * composite then adds its own, using the inherited field m rather than the incoming parentMatrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends com.airbnb.lottie.model.layer.a {

    public final CompositeLayer compositeLayer;

    public ContainerLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);

        // The path's contents come from layerModel.l(), and false is passed through as given.
        ContainerPath path = new ContainerPath("__container", layerModel.l(), false);
        compositeLayer = new CompositeLayer(lottieDrawable, this, path);

        // The composite starts with empty lists on both sides.
        compositeLayer.setContents(Collections.emptyList(),
                Collections.emptyList());
    }

    @Override
    public void a(RectF bounds, Matrix parentMatrix, boolean parentVisible) {
        super.a(bounds, parentMatrix, parentVisible);
        compositeLayer.drawLayer(bounds, m, parentVisible);
    }

    @Override
    public void E(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                  KeyPath currentPartialKeyPath) {
        // Key-path resolution goes entirely to the composite, so this layer adds no match of its
        // own.
        compositeLayer.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void u(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Drawing is fully delegated, and the base class u is not called here.
        compositeLayer.drawContent(canvas, parentMatrix, parentAlpha);
    }
}
