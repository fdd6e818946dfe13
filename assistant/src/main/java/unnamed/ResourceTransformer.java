/*
 * Turns a resource of one type into a resource of another type, with the load options passed along
 * to guide the conversion.
 */
package unnamed;

public interface ResourceTransformer<Z, R> {
  Resource<R> transform(Resource<Z> toTransform, LoadOptions options);
}
