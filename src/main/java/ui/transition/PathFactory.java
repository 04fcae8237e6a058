/*
 * Contract to create a ShapeResult, add bounds to one, and test one for compatibility.
 */
package ui.transition;

import android.graphics.RectF;

public interface PathFactory {

  void addBounds(RectF bounds, float interpolation, ShapeResult path);

  ShapeResult createShape(float startLeft, float startTop, float endRight, float endBottom,float start, float signum, float endValue);

  boolean isCompatible(ShapeResult path);
}
