/*
 * Stores sparse float arrays per object and per attribute in a two-level map keyed by object
 * equality. Reads return NaN for anything absent, and writes create the array or grow it to fit
 * the index.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class FloatCache {
    public HashMap<Object, HashMap<String, float[]>> table = new HashMap<>();

    /**
     * Returns NaN when the object, the attribute or the index slot is missing, so a stored NaN and
     * an absent value look the same; a negative index throws.
     */
    public float get(Object obj, String attr, int index) {
        if (!table.containsKey(obj)) {
            return Float.NaN;
        }
        HashMap<String, float[]> objTable = table.get(obj);
        if (objTable == null || !objTable.containsKey(attr)) {
            return Float.NaN;
        }
        float[] samples = objTable.get(attr);
        if (samples == null) {
            return Float.NaN;
        }
        if (samples.length > index) {
            return samples[index];
        }
        return Float.NaN;
    }

    public void put(Object obj, String attr, int index, float value) {
        HashMap<String, float[]> objTable;
        float[] samples;
        if(!table.containsKey(obj)) {
            objTable = new HashMap<>();
            // A new array is sized exactly index + 1: writing index 3 gives length 4, and slots 0
            // to 2 hold 0.0, which get returns as 0 rather than NaN.
            samples = new float[index + 1];
            samples[index] = value;
            objTable.put(attr, samples);
            table.put(obj, objTable);
        } else {
            objTable = table.get(obj);
            if (objTable == null) {
                objTable = new HashMap<>();
            }
            if (!objTable.containsKey(attr)) {
                samples = new float[index + 1];
                samples[index] = value;
                objTable.put(attr, samples);
                table.put(obj, objTable);
            } else {
                samples = objTable.get(attr);
                if (samples == null) {
                    samples = new float[0];
                }
                if (samples.length <= index) {
                    // Arrays.copyOf pads with zeros, so growing a length-2 array for index 5
                    // leaves slots 2 to 4 at 0.0.
                    samples = Arrays.copyOf(samples, index + 1);
                }
                samples[index] = value;
                objTable.put(attr, samples);
            }
        }
    }
}
