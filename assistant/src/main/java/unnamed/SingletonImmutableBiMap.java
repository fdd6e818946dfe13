/*
 * Bidirectional map holding exactly one key–value pair. Lookups compare against the stored key or
 * value with equals, so null arguments simply miss. The public two-argument constructor rejects
 * null entries. The three-argument form skips that check because inverse only calls it with the
 * already checked pair swapped, and it links the new map back to this one. The inverse is created
 * lazily and cached, so inverse().inverse() returns this same object.
 */
package unnamed;

import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;
import java.util.function.BiConsumer;

public final class SingletonImmutableBiMap<K, V> extends ImmutableBiMap<K, V> {
  public final transient K key;
  public final transient V value;
  /**
   * Null until inverse is first called; the map built from the three-argument constructor already
   * holds its partner here.
   */
  public transient ImmutableBiMap<V, K> inverseMap;
  
  public SingletonImmutableBiMap(K key, V value) {
    EntryChecks.checkEntryNotNull(key, value);
    this.key = key;
    this.value = value;
  }
  
  public SingletonImmutableBiMap(K key, V value, ImmutableBiMap<V, K> inverse) {
    this.key = key;
    this.value = value;
    this.inverseMap = inverse;
  }
  
  @Override
  public boolean containsKey(Object key) {
    return this.key.equals(key);
  }
  
  @Override
  public boolean containsValue(Object value) {
    return this.value.equals(value);
  }
  
  @Override
  public ImmutableSet<Map.Entry<K, V>> createEntrySet() {
    return ImmutableSet.of(com.google.common.collect.Maps.immutableEntry(this.key, this.value));
  }
  
  @Override
  public void forEach(BiConsumer<? super K, ? super V> action) {
    Checks2.checkNotNull(action).accept(this.key, this.value);
  }
  
  @Override
  public ImmutableSet<K> createKeySet() {
    return ImmutableSet.of(this.key);
  }
  
  @Override
  public V get(Object key) {
    return this.key.equals(key) ? this.value : null;
  }
  
  @Override
  public ImmutableBiMap<V, K> inverse() {
    ImmutableBiMap<V, K> result = this.inverseMap;
    // The unsynchronized lazy init may build more than one equivalent inverse under a race, but
    // each result still maps value back to key.
    return (result == null) ? (this.inverseMap = new SingletonImmutableBiMap<>(this.value, this.key, this)) : result;
  }
  
  @Override
  public boolean isPartialView() {
    // Not a view of a larger map, so it can be serialized or copied directly.
    return false;
  }
  
  @Override
  public int size() {
    return 1;
  }
}
