/*
 * Lets an object receive a ShapeAppearance model through a single setter.
 */
package unnamed;

public interface ShapeAppearanceAware {
  void setShapeAppearanceModel(ShapeAppearance model);
}
